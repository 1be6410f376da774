/*
 * Callbacks for a comment's details screen: setComments replaces the replies, appendComments adds
 * a page and onCommentPublished brings the new reply, while the other seven default to doing
 * nothing.
 */
package com.callarel.acehl.community.view

import com.callarel.acehl.community.bean.CommentListBean
import com.callarel.acehl.community.bean.PublishCommentBean

/**
 * A comment's details: its replies, a reply and following.
 */
interface CommentView {
    fun showLoading() {}
    fun hideLoading() {}
    fun setComments(data: CommentListBean.Data)
    fun appendComments(data: CommentListBean.Data)
    fun showLoadMore() {}
    fun hideLoadMore() {}
    fun onCommentPublished(data: PublishCommentBean.Data)
    fun showFollowLoading() {}
    fun hideFollowLoading() {}
    fun updateFollowStatus(status: Int) {}
}
