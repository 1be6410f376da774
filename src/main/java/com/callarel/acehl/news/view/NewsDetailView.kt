/*
 * View callbacks for a news detail screen: the detail data, its title, source and comment count,
 * plus empty and loading states.
 */
package com.callarel.acehl.news.view

import com.callarel.acehl.news.response.NewsDetailResponse

interface NewsDetailView {
    fun showNewsDetail(newsDetail: NewsDetailResponse.NewsDetailData)

    fun showTitle(title: String)

    fun showSource(source: String)

    fun showCommentCount(count: Int)

    fun showEmpty()

    fun showLoading()

    fun hideLoading()

}
