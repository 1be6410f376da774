/*
 * Callbacks for a paged apprentice list: refresh and load-more spinners, the empty view, and
 * replacing or appending pages.
 */
package com.callarel.acehl.invite.view

import com.callarel.acehl.invite.response.ApprenticeData

interface ApprenticeView {
    fun showRefreshLoading()
    fun hideRefreshLoading()
    fun showLoadMoreLoading()
    fun hideLoadMoreLoading()
    fun showEmptyView()
    fun hideEmptyView()
    fun showApprentices(result: ApprenticeData)
    fun appendApprentices(result: ApprenticeData)
}
