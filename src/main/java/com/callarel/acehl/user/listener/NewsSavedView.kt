package com.callarel.acehl.user.listener

import com.callarel.acehl.news.response.NewsBean

/**
 * Saved news. The presenter asks by the names at the end, the screen answers by those above.
 */
interface NewsSavedView {
    fun getDisposables() {}
    fun loadIfReady() {}
    fun showNews(result: NewsBean.NewsBeanData) {}
    fun appendNews(result: NewsBean.NewsBeanData) {}
    fun showEmptyView() {}
    fun hideEmptyView() {}
    fun startLoadMoreAnim() {}
    fun finishLoadMore() {}

    fun showCollectLoading() = getDisposables()
    fun hideCollectLoading() = loadIfReady()
    fun showUnCollectLoading() = startLoadMoreAnim()
    fun hideUnCollectLoading() = finishLoadMore()
    fun showEmpty() = showEmptyView()
    fun hideEmpty() = hideEmptyView()
    fun showRemovedNews(result: NewsBean.NewsBeanData) = appendNews(result)
}
