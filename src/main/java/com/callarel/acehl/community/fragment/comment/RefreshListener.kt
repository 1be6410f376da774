/*
 * Asks for the next page on pull-up. page is raised before the request, so after page 1 the first
 * load asks for 2, and the increment stays even when there is no presenter.
 */
package com.callarel.acehl.community.fragment.comment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

internal class RefreshListener(private val fragment: CommentListFragment) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fragment.page = fragment.page + 1

        val p = fragment.commentPresenter ?: return
        p.loadCommentList(fragment.momentId!!, fragment.page)
    }
}
