/*
 * Shows one moment built from intent extras, with a pager of its comments and text, a like toggle,
 * a follow button and a comment box that can carry pictures and @-mentions. Picked pictures live
 * in the shared CommunityMediaUtils.selected list, which is cleared when the screen opens and
 * after each post; mentions gather in atUsers. CommunityPresenter2 handles likes, follows and
 * posts and answers through the CommentView2 callbacks. A UserFollowPresenter, attached on first
 * use and detached in onDestroy, fills the mention picker through the UserFollowView ones. Picker
 * and comment-details results come back through onActivityResult.
 */
package com.callarel.acehl.community.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.community.adapter.DetailsVpAdapter
import com.callarel.acehl.community.adapter.SelectedResHorizontalRvAdapter
import com.callarel.acehl.community.adapter.UserFollowToAtRvAdapter
import com.callarel.acehl.community.bean.CommunityPageDataBean
import com.callarel.acehl.community.bean.FollowInfoBean
import com.callarel.acehl.community.bean.UserFollowBean
import com.callarel.acehl.community.common.CommunityHelper
import com.callarel.acehl.community.common.CommunityMediaUtils
import com.callarel.acehl.community.presenter.CommunityPresenter2
import com.callarel.acehl.community.presenter.UserFollowPresenter
import com.callarel.acehl.community.view.CommentView2
import com.callarel.acehl.community.view.UserFollowView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_moment_details.*

/**
 * A moment's details: its comments, liking the moment, following its author, and a comment with
 * pictures and @-mentions of the users one follows.
 */
class MomentDetailsActivity : BaseActivity(), CommentView2, UserFollowView, View.OnClickListener {
    // Read on first use; the "MOMENT_ID" extra must be present, or the non-null assertion throws.
    private val momentId by lazy { intent.getStringExtra("MOMENT_ID")!! }
    private var isLike = false
    private var likeCount = 0
    // The current follow state: the follow button sends CommunityHelper.getFollowType of it, and
    // updateFollowStatus stores the answer.
    private var followStatus = 0
    // Maps a mentioned user's uid to their name, one entry per uid, and is sent with the comment.
    private val atUsers = mutableMapOf<Int, String>()
    private val followUsers = mutableListOf<FollowInfoBean>()
    private lateinit var mLoadingDialog: QMUITipDialog
    // Built lazily and attached to this screen at once, apart from the base presenter.
    private val followPresenter by lazy { UserFollowPresenter(this).also { it.attachView(this) } }
    private val communityPresenter get() = presenter as CommunityPresenter2?

    override fun getLayoutId() = R.layout.activity_moment_details

    override fun createPresenter() = CommunityPresenter2(this)

    override fun initData() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        mLoadingDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
        tv_details_author.text = intent.getStringExtra("MOMENT_AUTHOR")
        tv_details_content.text = intent.getStringExtra("MOMENT_CONTENT")
        isLike = intent.getBooleanExtra("MOMENT_IS_LIKE", false)
        likeCount = intent.getIntExtra("MOMENT_LIKE_COUNT", 0)
        showLike()
        updateFollowStatus(0)
        // Clearing here drops pictures left in the shared list from before.
        CommunityMediaUtils.clear()
    }

    override fun initViews() {
        vp_details.adapter = DetailsVpAdapter(supportFragmentManager).apply {
            momentId = this@MomentDetailsActivity.momentId
            // Two tabs: comments first, then the text.
            titleResIds = arrayOf(R.string.community_comments, R.string.community_text)
        }
        tab_details.setupWithViewPager(vp_details)
        rv_selected_res.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter shows the shared list itself, so removing an item and notifying updates the
        // row at once.
        rv_selected_res.adapter = SelectedResHorizontalRvAdapter(CommunityMediaUtils.selected).apply {
            setOnItemChildClickListener { adapter, _, position ->
                CommunityMediaUtils.selected.removeAt(position)
                adapter.notifyDataSetChanged()
            }
        }
        rv_at_users.layoutManager = LinearLayoutManager(this)
        rv_at_users.adapter = UserFollowToAtRvAdapter(followUsers).apply {
            setOnItemClickListener { _, _, position -> pickAtUser(followUsers[position]) }
        }
        et_at_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only non-empty text is searched, so clearing the box keeps the last results.
                if (!s.isNullOrEmpty()) followPresenter.searchFollow(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // All five views route to onClick, which tells them apart by id.
        for (view in listOf(img_details_like, btn_details_follow, img_pick_image, img_at, btn_send)) view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_details_like -> {
                communityPresenter?.likeMoment(if (isLike) 0 else 1, momentId)
                // As on the comment screen, the request goes out first and the local state changes
                // only when logged in: an unliked moment with 3 likes sends type 1 and shows 4.
                if (!CommunityHelper.isLoggedIn()) return
                likeCount += if (isLike) -1 else 1
                isLike = !isLike
                showLike()
            }
            // The author uid comes from the launch extra, 0 when missing.
            R.id.btn_details_follow -> communityPresenter?.followUser(intent.getIntExtra("MOMENT_AUTHOR_UID", 0), CommunityHelper.getFollowType(followStatus))
            R.id.img_pick_image -> CommunityHelper.openImagePicker(this)
            R.id.img_at -> {
                ll_at_users.visibility = View.VISIBLE
                // Opens the picker and asks for the followed users afresh.
                followPresenter.refreshFollowList()
            }
            // Posts the text together with every picked picture and the collected mentions.
            R.id.btn_send -> communityPresenter?.publishComment(momentId, 0, et_comment.text.toString(), CommunityMediaUtils.selected, atUsers)
        }
    }

    private fun showLike() {
        img_details_like.setImageResource(CommunityHelper.getLikeIcon(isLike))
        tv_details_like_count.text = CommunityHelper.formatCountOrZero(likeCount)
    }

    /**
     * Writes "@name;" into the comment, which the comment rows highlight.
     */
    private fun pickAtUser(info: FollowInfoBean) {
        // A user without a uid is skipped entirely; a null name is stored as an empty string.
        val user = info.user ?: return
        atUsers[user.uid ?: return] = user.name ?: ""
        // Each pick appends text, so picking the same user twice writes the tag twice but keeps
        // one map entry.
        et_comment.append("@${user.name};")
        ll_at_users.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            // New picks are added after the earlier ones rather than replacing them.
            CommunityMediaUtils.selected.addAll(PictureSelector.obtainMultipleResult(data))
            rv_selected_res.adapter?.notifyDataSetChanged()
        }
        // The comment rows open their details from this screen, so their result goes to the list.
        if (requestCode == CommentDetailsActivity.REQUEST_CODE && data != null) {
            supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    override fun showLoadMore() {}

    override fun hideLoadMore() {}

    // Resets the text, mentions and pictures so the next comment starts empty.
    override fun onCommentPublished() {
        et_comment.setText("")
        atUsers.clear()
        CommunityMediaUtils.clear()
        rv_selected_res.adapter?.notifyDataSetChanged()
    }

    override fun updateFollowStatus(status: Int) {
        followStatus = status
        btn_details_follow.setText(CommunityHelper.getFollowTextRes(status))
        btn_details_follow.setBackgroundResource(CommunityHelper.getFollowBgRes(status))
    }

    override fun showFollowList(data: UserFollowBean.Data) {
        // A fresh list replaces the picker's users by reusing showSearchResult, while
        // showMoreFollowList appends.
        showSearchResult(data.list.toMutableList())
    }

    override fun showMoreFollowList(data: UserFollowBean.Data) {
        followUsers.addAll(data.list)
        rv_at_users.adapter?.notifyDataSetChanged()
    }

    override fun showSearchResult(result: MutableList<FollowInfoBean>) {
        followUsers.clear()
        followUsers.addAll(result)
        rv_at_users.adapter?.notifyDataSetChanged()
    }

    override fun showEmpty() {
        tv_at_empty.visibility = View.VISIBLE
    }

    override fun hideEmpty() {
        tv_at_empty.visibility = View.GONE
    }

    override fun onDestroy() {
        followPresenter.detachView()
        super.onDestroy()
    }

    companion object {
        fun launch(activity: Activity, moment: CommunityPageDataBean.Moment) {
            // The content falls back to the title when missing, and a missing like count or author
            // uid becomes 0.
            activity.startActivity(Intent(activity, MomentDetailsActivity::class.java)
                    .putExtra("MOMENT_ID", moment.mid)
                    .putExtra("MOMENT_AUTHOR", moment.authorUser?.name)
                    .putExtra("MOMENT_AUTHOR_UID", moment.authorUser?.uid ?: 0)
                    .putExtra("MOMENT_CONTENT", moment.content ?: moment.title)
                    .putExtra("MOMENT_IS_LIKE", moment.isLike)
                    .putExtra("MOMENT_LIKE_COUNT", moment.likeCount ?: 0))
        }
    }
}
