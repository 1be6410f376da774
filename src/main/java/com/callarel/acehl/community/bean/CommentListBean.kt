/*
 * Response of a comment page: its comments and whether the page is the last. Comment and
 * everything it holds are Serializable, so a comment can travel as an intent extra.
 */
package com.callarel.acehl.community.bean

import com.callarel.acehl.base.response.BaseResponse
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class CommentListBean(val data: Data) : BaseResponse() {
    class Data(val commentList: List<Comment>, val isLast: Boolean)

    data class Comment(
        val id: String? = null,
        var isLike: Boolean = false,
        var likeCount: Int = 0,
        val user: User? = null,
        val publishTime: String? = null,
        val contentData: ContentData? = null,
        val atMap: Map<String, Any?>? = null,
        @get:JvmName("itemTypeValue") val itemType: Int = 0
    ) : MultiItemEntity, Serializable {
        /**
         * The itemType getter is renamed to itemTypeValue on the JVM, so it doesn't clash with
         * this getItemType.
         */
        override fun getItemType() = itemType
    }

    data class User(val icon: String?, val name: String?, val uid: Int?) : Serializable

    data class ContentData(val text: String?, val img: List<Image>?) : Serializable

    data class Image(val thumbUrl: String?, val originUrl: String?, val width: Int, val height: Int) : Serializable
}
