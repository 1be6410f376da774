package com.callarel.acehl.user.listener

import com.callarel.acehl.news.response.NewsBean

/**
 * A list of news, read or saved: its pull-down and load-more indicators, its empty view and its
 * pages.
 */
interface NewsHistoryView {
    fun showRefreshing()
    fun hideRefresh()
    fun showLoadingMore()
    fun hideLoadMore()
    fun showEmpty()
    fun hideEmpty()
    fun showNews(result: NewsBean.NewsBeanData)
    fun showMoreNews(result: NewsBean.NewsBeanData)
}
