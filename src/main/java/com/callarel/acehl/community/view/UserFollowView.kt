/*
 * Callbacks of the followed-users picker; only the four loading ones have empty defaults, so a
 * picker must handle lists, search results and the empty state.
 */
package com.callarel.acehl.community.view

import com.callarel.acehl.community.bean.FollowInfoBean
import com.callarel.acehl.community.bean.UserFollowBean

/**
 * The users one follows, to pick from.
 */
interface UserFollowView {
    fun showLoading() {}
    fun hideLoading() {}
    fun showLoadMore() {}
    fun hideLoadMore() {}
    fun showFollowList(data: UserFollowBean.Data)
    fun showMoreFollowList(data: UserFollowBean.Data)
    fun showEmpty()
    fun hideEmpty()
    fun showSearchResult(result: MutableList<FollowInfoBean>)
}
