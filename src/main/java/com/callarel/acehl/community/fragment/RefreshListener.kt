/*
 * Starts a refresh of the current tab on pull-to-refresh, unless a load-more or another refresh is
 * under way; both flags come from the fragment's companion object.
 */
package com.callarel.acehl.community.fragment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class RefreshListener(private val fragment: CommunityPageFragment ): OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (CommunityPageFragment.isLoadingMore(fragment)) return
        if (CommunityPageFragment.isRefreshing(fragment)) return
        CommunityPageFragment.requestRefreshData(fragment)
    }
}
