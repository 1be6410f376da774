/*
 * Callbacks for feed screens, each a no-op by default so a screen overrides only what it needs;
 * onActionSuccess names the moment and its position.
 */
package com.callarel.acehl.community.view

import com.callarel.acehl.community.bean.CommunityPageDataBean.Moment

/**
 * The feed's screens; each screen answers what it shows.
 */
interface CommunityView {
    fun showLoading() {}
    fun hideLoading() {}
    fun stopLoadMore() {}
    fun addMoments(moment: MutableList<Moment>) {}
    fun setMoments(moment: MutableList<Moment>) {}
    fun appendMoments(moment: MutableList<Moment>) {}
    fun onActionSuccess(momentId: String?, position: Int?) {}
    fun showNoData() {}
    fun getDisposables() {}
}
