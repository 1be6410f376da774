package com.callarel.acehl.community.view

import com.callarel.acehl.community.bean.CommunityPageDataBean.Moment

/**
 * The feed's screens. The presenter asks by the names at the end, the screens answer by the names
 * above them.
 */
interface CommunityView {
    fun startRefresh() {}
    fun stopRefresh() {}
    fun stopLoadMore() {}
    fun addMoments(moment: MutableList<Moment>) {}
    fun setMoments(moment: MutableList<Moment>) {}
    fun appendMoments(moment: MutableList<Moment>) {}
    fun removeMoment(momentId: String?, position: Int?) {}
    fun loadIfReady() {}
    fun getDisposables() {}

    fun showLoading() = startRefresh()
    fun hideLoading() = stopRefresh()
    fun showMoments(moment: MutableList<Moment>) = addMoments(moment)
    fun refreshMoments(moment: MutableList<Moment>) = setMoments(moment)
    fun onActionSuccess(id: String?, value: Int?) = removeMoment(id, value)
}
