/*
 * Wraps one page of news from the server, its items and isLast. Each NewsBeanEntity is a
 * MultiItemEntity, so a multi-type adapter picks the row layout from itemType; entities and images
 * are Serializable and can travel in an Intent or Bundle.
 */
package com.callarel.acehl.news.response

import com.callarel.acehl.base.response.BaseResponse
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class NewsBean(val data: NewsBeanData) : BaseResponse() {
    data class NewsBeanData(val news: List<NewsBeanEntity>, val isLast: Boolean)

    data class NewsBeanEntity(
        val newsId: String = "",
        val title: String = "",
        val subTitle: String = "",
        val source: String = "",
        val time: String = "",
        @get:JvmName("itemTypeValue") val itemType: Int = 1,
        var type: Int = 1,
        val images: List<Image>? = null
    ) : MultiItemEntity, Serializable {
        /**
         * The property's getter is renamed to itemTypeValue so it does not clash with this
         * override; the defaults give type 1.
         */
        override fun getItemType() = itemType
    }

    data class Image(val url: String, val hdpi: Boolean) : Serializable
}
