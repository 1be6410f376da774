package com.callarel.acehl.user.listener

import com.callarel.acehl.news.response.NewsBean

/**
 * Read news. The presenter asks by the names at the end, the screen answers by those above.
 */
interface NewsHistoryView {
    fun showLoading() {}
    fun hideLoading() {}
    fun prependNews(result: NewsBean.NewsBeanData) {}
    fun showLoadingMore() {}
    fun hideLoadingMore() {}
    fun appendNews(result: NewsBean.NewsBeanData) {}
    fun showEmptyView() {}
    fun hideEmptyView() {}

    fun showRefreshing() = showLoading()
    fun hideRefresh() = hideLoading()
    fun hideLoadMore() = hideLoadingMore()
    fun showEmpty() = showEmptyView()
    fun hideEmpty() = hideEmptyView()
    fun showNews(result: NewsBean.NewsBeanData) = prependNews(result)
    fun showMoreNews(result: NewsBean.NewsBeanData) = appendNews(result)
}
