package com.callarel.acehl.community.fragment.comment

import com.scwang.smartrefresh.layout.kernel.j
import com.scwang.smartrefresh.layout.c.b_2

internal class RefreshListener(private val fragment: CommentListFragment) : b_2 {
    override fun a(it: j) {
        // page advances even when no presenter is available, so 1 becomes a request for 2.
        fragment.page = fragment.page + 1

        val p = fragment.commentPresenter ?: return
        p.loadCommentList(fragment.momentId!!, fragment.page)
    }
}
