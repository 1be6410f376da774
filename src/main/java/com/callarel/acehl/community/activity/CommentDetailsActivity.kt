/*
 * Shows one comment with its paged replies, a like toggle and a reply box, talking to
 * CommentPresenter and getting results back through the CommentView callbacks. initData reads the
 * comment from the intent and fills the header; initViews wires the list, then asks for reply page
 * 1. Like taps change only this screen's copy of the comment, and finish puts that copy in the
 * result so the opening screen can update its row.
 */
package com.callarel.acehl.community.activity

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.community.adapter.CommentListRvAdapter
import com.callarel.acehl.community.bean.CommentListBean
import com.callarel.acehl.community.bean.PublishCommentBean
import com.callarel.acehl.community.common.CommunityHelper
import com.callarel.acehl.community.presenter.CommentPresenter
import com.callarel.acehl.community.view.CommentView
import kotlinx.android.synthetic.main.activity_comment_details.*

/**
 * A comment with its replies: like it, reply to it; the comment goes back to the list it came from.
 */
class CommentDetailsActivity : BaseActivity(), CommentView {
    private lateinit var comment: CommentListBean.Comment
    private val replies = mutableListOf<CommentListBean.Comment>()
    // Starts at 1 to match the first request in initViews; load-more pre-increments, so its first
    // request is page 2.
    private var page = 1
    private val commentPresenter get() = presenter as CommentPresenter?

    override fun getLayoutId() = R.layout.activity_comment_details

    override fun createPresenter() = CommentPresenter(this)

    override fun initData() {
        comment = intent.getSerializableExtra("COMMENT_DETAILS_CONTENT") as CommentListBean.Comment
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        tv_comment_user.text = comment.user?.name
        tv_comment_text.text = comment.contentData?.text
        showLike()
    }

    override fun initViews() {
        rv_replies.layoutManager = LinearLayoutManager(this)
        rv_replies.adapter = CommentListRvAdapter(replies)
        refresh_replies.setOnLoadMoreListener { commentPresenter?.loadSecondaryComments(comment.id!!, ++page) }
        img_comment_like.setOnClickListener {
            // The request goes out before the login check, but the local count and icon change
            // only when logged in: a liked comment with 5 likes sends type 0 and shows 4.
            commentPresenter?.sendLike(if (comment.isLike) 0 else 1, comment.id!!)
            if (!CommunityHelper.isLoggedIn()) return@setOnClickListener
            comment.likeCount += if (comment.isLike) -1 else 1
            comment.isLike = !comment.isLike
            showLike()
        }
        btn_reply.setOnClickListener {
            // Replies to the comment's author, uid 0 when the comment has no user, with no
            // pictures and no mentions.
            commentPresenter?.publishSecondaryComment(comment.id!!, comment.user?.uid ?: 0, et_reply.text.toString(), null, emptyMap<Int, String>())
        }
        commentPresenter?.loadSecondaryComments(comment.id!!, 1)
    }

    private fun showLike() {
        img_comment_like.setImageResource(CommunityHelper.getLikeIcon(comment.isLike))
        tv_comment_like_count.text = CommunityHelper.formatCountOrZero(comment.likeCount)
    }

    override fun setComments(data: CommentListBean.Data) {
        replies.clear()
        appendComments(data)
    }

    override fun appendComments(data: CommentListBean.Data) {
        replies.addAll(data.commentList)
        rv_replies.adapter?.notifyDataSetChanged()
        // Load-more stays on until a page reports isLast.
        refresh_replies.setEnableLoadMore(!data.isLast)
    }

    override fun hideLoadMore() {
        refresh_replies.finishLoadMore()
    }

    override fun onCommentPublished(data: PublishCommentBean.Data) {
        // A new reply goes to the top of the list, and the box is emptied.
        replies.add(0, data.comment)
        rv_replies.adapter?.notifyDataSetChanged()
        et_reply.setText("")
    }

    override fun finish() {
        // The result reuses the launch extra key and is set on every finish, the toolbar's back
        // arrow included.
        setResult(RESULT_OK, Intent().putExtra("COMMENT_DETAILS_CONTENT", comment))
        super.finish()
    }

    companion object {
        const val REQUEST_CODE = 23

        fun startForResult(activity: FragmentActivity?, comment: CommentListBean.Comment) {
            activity?.startActivityForResult(Intent(activity, CommentDetailsActivity::class.java).putExtra("COMMENT_DETAILS_CONTENT", comment), REQUEST_CODE)
        }
    }
}
