/*
 * Starts loading the next page on a load-more gesture, unless a load-more or a refresh is already
 * running.
 */
package com.callarel.acehl.community.fragment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

class LoadMoreListener(private val fragment: CommunityPageFragment): OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (CommunityPageFragment.isLoadingMore(fragment) || CommunityPageFragment.isRefreshing(fragment)) return
        CommunityPageFragment.requestMoreData(fragment)
    }
}
