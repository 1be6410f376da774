/*
 * Callbacks for a paged news list: loading, the load-more animation, end of refresh, first and
 * further pages, and empty state.
 */
package com.callarel.acehl.news.view

import com.callarel.acehl.news.response.NewsBean

interface NewsListView {
    fun showLoading()
    fun hideLoading()
    fun showLoadMoreAnimation()
    fun stopRefresh()
    fun showNews(result: NewsBean.NewsBeanData)
    fun showMoreNews(result: NewsBean.NewsBeanData)
    fun showEmpty()
    fun hideEmpty()
}
