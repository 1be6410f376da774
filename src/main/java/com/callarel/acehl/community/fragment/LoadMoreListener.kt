package com.callarel.acehl.community.fragment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.c.b_2

class LoadMoreListener(private val fragment: CommunityPageFragment): b_2 {
    override fun a(p0: RefreshLayout) {
        // Ignored while a load-more or a refresh is running, so only one feed request changes the
        // list at a time.
        if (CommunityPageFragment.isLoadingMore(fragment) || CommunityPageFragment.isRefreshing(fragment)) return
        CommunityPageFragment.requestMoreData(fragment)
    }
}
