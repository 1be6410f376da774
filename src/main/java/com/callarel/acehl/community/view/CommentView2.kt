package com.callarel.acehl.community.view

import com.callarel.acehl.community.bean.CommentListBean

/**
 * The comment list and the moment's details screen; each screen answers what it shows.
 */
interface CommentView2 {
    fun loadIfReady() {}
    fun onRetry() {}
    fun showError(code: Int) {}
    fun showNoNetwork() {}
    fun showLoading() {}
    fun hideLoading() {}
    fun setCommentData(data: CommentListBean.Data) {}
    fun addCommentData(data: CommentListBean.Data) {}
    fun showLoadMore() {}
    fun hideLoadMore() {}
    fun showEmptyView() {}
    fun hideEmptyView() {}
    fun onCommentPublished() {}
    fun showFollowLoading() {}
    fun hideFollowLoading() {}
    fun updateFollowStatus(status: Int) {}
}
