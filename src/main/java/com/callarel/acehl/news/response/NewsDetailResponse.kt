/*
 * Reply for one news article: its content, a reward flag, an integer countDown, recommended
 * articles with their images, and whether it is collected.
 */
package com.callarel.acehl.news.response

import com.callarel.acehl.base.response.BaseResponse

class NewsDetailResponse(val data: NewsDetailData) : BaseResponse() {
    class NewsDetailData(
        val content: String,
        val reward: Boolean,
        val countDown: Int,
        val recommend: List<RecommendNewsInfo>,
        val collect: Boolean
    )

    class RecommendNewsInfo(val newsId: String, val title: String, val subTitle: String, val images: List<Image>)

    class Image(val url: String)
}
