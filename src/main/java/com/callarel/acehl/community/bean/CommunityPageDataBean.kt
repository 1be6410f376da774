/*
 * Response of a feed page: its moments and a last-page flag. likeCount and isLike are var, so a
 * moment can be updated where it sits in the list.
 */
package com.callarel.acehl.community.bean

import com.callarel.acehl.base.response.BaseResponse
import com.chad.library.adapter.base.entity.MultiItemEntity

class CommunityPageDataBean(val data: Data) : BaseResponse() {
    class Data(val moment: MutableList<Moment>, val isLast: Boolean)

    class Moment(
        val mid: String?,
        val type: Int?,
        val authorUser: AuthorUser?,
        var likeCount: Int?,
        val shareCount: Int?,
        var isLike: Boolean,
        val title: String?,
        val width: Int?,
        val height: Int?,
        val url: String?,
        val preview: String?,
        val content: String?,
        val photos: List<Photo>?,
        val shareUrl: String?
    ) : MultiItemEntity {
        /**
         * A moment without a type uses item type 0.
         */
        override fun getItemType() = type ?: 0
    }

    class AuthorUser(val icon: String?, val name: String?, val uid: Int?)

    class Photo(val thumbUrl: String?, val originUrl: String?, val width: Int?, val height: Int?)
}
