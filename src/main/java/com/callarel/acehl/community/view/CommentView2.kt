package com.callarel.acehl.community.view

import com.callarel.acehl.community.bean.CommentListBean

/**
 * The comment list and the moment's details screen. The presenters ask by the names at the end,
 * the screens answer by the names above them.
 */
interface CommentView2 {
    fun loadIfReady() {}
    fun onRetry() {}
    fun showError(code: Int) {}
    fun showNoNetwork() {}
    fun showComments(data: CommentListBean.Data) {}
    fun showMoreComments(data: CommentListBean.Data) {}
    fun showLoadMore() {}
    fun finishLoadMore() {}
    fun showRefresh() {}
    fun finishRefresh() {}
    fun showEmptyView() {}
    fun hideEmptyView() {}
    fun onCommentPublished() {}
    fun showFollowLoading() {}
    fun hideFollowLoading() {}
    fun updateFollowStatus(status: Int) {}

    fun showLoading() = showRefresh()
    fun hideLoading() = finishRefresh()
    fun setCommentData(data: CommentListBean.Data) = showComments(data)
    fun addCommentData(data: CommentListBean.Data) = showMoreComments(data)
    fun hideLoadMore() = finishLoadMore()
}
