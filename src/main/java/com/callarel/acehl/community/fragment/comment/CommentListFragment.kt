/*
 * Shows the comments of one moment in a list that loads more on pull-up, and keeps the local list
 * in step with server results and app events. newInstance stores the moment id, and initViews
 * reads it back, binds the adapter to the shared comments list and requests page 1. The
 * CommentView2 methods here replace the list, append pages and drive the refresh animations. The
 * listener classes in this package read and write comments, selectedPosition and page, so a tapped
 * row's index must be stored before details or delete act on it.
 */
package com.callarel.acehl.community.fragment.comment

import io.reactivex.schedulers.Schedulers
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.R
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.community.activity.CommentDetailsActivity
import com.callarel.acehl.community.adapter.CommentListRvAdapter
import com.callarel.acehl.community.bean.CommentListBean
import com.callarel.acehl.community.view.CommentView2
import com.callarel.acehl.community.common.CommunityHelper
import com.callarel.acehl.community.presenter.CommentPresenter2
import com.callarel.acehl.community.presenter.CommentPresenter2.CommentListErrorConsumer
import com.callarel.acehl.community.presenter.CommentPresenter2.CommentListLoadingConsumer
import com.callarel.acehl.community.presenter.CommentPresenter2.CommentListResponseConsumer
import com.callarel.acehl.community.presenter.CommentPresenter2.DeleteCommentGuard
import com.callarel.acehl.community.presenter.CommentPresenter2.DeleteCommentResponseConsumer
import com.callarel.acehl.community.presenter.CommentPresenter2.ExceptionConsumer
import com.callarel.acehl.a.a.ApiResults.ApiState
import com.callarel.acehl.a.a.ApiResults.CommentState
import com.callarel.acehl.a.a.ApiResults.StatusState
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.LogUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.base_refresh_recycler_loadmore_layout.*

class CommentListFragment : BaseFragment(), CommentView2 {
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    companion object {
        /**
         * The id travels through the fragment arguments under a key that initViews reads back, so
         * the two key strings must match.
         */
        fun newInstance(momentId: String) = CommentListFragment().apply {
            arguments = android.os.Bundle().apply { putString("COMMENT_LIST_DETAIL_MOMENT_ID", momentId) }
        }
    }


    // Null until initViews runs; the later !! uses throw if the fragment was built without
    // newInstance.
    internal var momentId: String? = null
    // Index of the row last tapped, set by the two item listeners and read by onActivityResult and
    // DeleteDismissListener.
    internal var selectedPosition = 0
    // Last page asked for: RefreshListener raises it before each request, and updateRefreshState
    // sets it back to 1 on a last page.
    internal var page = 1
    // Count of rows loaded so far, used as the start index when a later page is appended.
    private var insertPosition = 0
    // The adapter is built over this list, so rows change by editing it in place and then
    // notifying the adapter.
    internal val comments = mutableListOf<CommentListBean.Comment>()
    lateinit var adapter: BaseQuickAdapter<*, *>
    // Only the first showLoading uses the shorter, half-ratio auto refresh.
    private var firstRefresh = true

    // Lets the list listeners reach the presenter held by the base fragment
    internal val commentPresenter: CommentPresenter2?
        get() = presenter as CommentPresenter2?

    override fun createPresenter(): BasePresenter<*> {
        // The !! throws if the presenter is created while the fragment has no context.
        return CommentPresenter2(context!!)
    }

    override fun getLayoutId(): Int {
        return R.layout.base_refresh_recycler_loadmore_layout
    }

    override fun loadIfReady() {

    }

    override fun initViews() {
        // Read before the request below, which needs the id.
        momentId = arguments?.getString("COMMENT_LIST_DETAIL_MOMENT_ID")

        refreshLayout.d()
        refreshLayout.e()
        refreshLayout.b()

        recyclerview.layoutManager = LinearLayoutManager(context)
        adapter = CommentListRvAdapter(comments)
        recyclerview.adapter = adapter
        // The adapter shows this view while the list is empty; showEmptyView and hideEmptyView
        // toggle its visibility.
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.base_layout_no_data, null))
        adapter.setOnItemClickListener(ItemClickListener(this))
        adapter.setOnItemChildClickListener(ItemChildClickListener(this))

        val p = presenter as CommentPresenter2?
        if (p != null) {
            val momentId = momentId!!
            // The request runs on an io thread and its results arrive on the main thread, so the
            // consumers may touch views.
            var result = ApiRetrofit.INSTANCE.API.getCommentList(
                RequestParam.requestCommentListParam(momentId, 1),
                DeviceUtils.getDeviceInfo(p.context)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(CommentListLoadingConsumer(p, momentId))
                .subscribe(
                    CommentListResponseConsumer(p),
                    CommentListErrorConsumer(p)
                )
            // The subscription goes into the presenter's disposables instead of being dropped.
            p.disposables.add(result)
        }

        // Load more fires only once updateRefreshState has enabled it for a page that is not the
        // last.
        refreshLayout.setOnLoadMoreListener(RefreshListener(this))
    }

    override fun initData() {

    }

    override fun onRetry() {

    }

    override fun showError(code: Int) {

    }

    override fun showNoNetwork() {

    }

    override fun setCommentData(data: CommentListBean.Data) {
        // Replaces the list; insertPosition becomes this page's size, so a first page of 10 rows
        // leaves it at 10.
        updateRefreshState(data.isLast)
        comments.clear()
        comments.addAll(data.commentList)
        adapter.notifyDataSetChanged()
        insertPosition = 0
        insertPosition += data.commentList.size
    }

    override fun addCommentData(data: CommentListBean.Data) {
        comments.addAll(data.commentList)
        // insertPosition is the index of this page's first row. For example, 10 rows then a page
        // of 10 notifies 10 rows from index 10 and leaves insertPosition at 20.
        adapter.notifyItemRangeInserted(insertPosition, data.commentList.size)
        insertPosition += data.commentList.size

        updateRefreshState(data.isLast)
        // An extra entry goes after the real rows, so a full refresh follows instead of a range
        // insert.
        if (data.isLast) {
            //添加尾布局
            comments.add(
                CommentListBean.Comment(
                    likeCount = 0
                )
            )
            adapter.notifyDataSetChanged()
        }
    }

    // A last page turns load more off and resets page to 1; any other page turns it on.
    private fun updateRefreshState(isLast: Boolean) {

        if (isLast) {
            refreshLayout.setEnableLoadMore(false)    //禁用上拉
            page = 1
        } else if(!isLast) {
            refreshLayout.setEnableLoadMore(true)    //启用上拉
        }
    }

    override fun showLoadMore() {
        val imgLoadingMore = img_loading_more
        val drawable = imgLoadingMore.drawable as AnimationDrawable
        drawable.start()

        refreshLayout.autoLoadMore()
    }

    override fun hideLoadMore() {
        refreshLayout.finishLoadMore()
    }

    override fun showLoading() {
        refreshLayout.setEnableRefresh(true)

        if (firstRefresh) {
            // The first refresh plays for 800 instead of 1000 and at ratio 0.5 instead of 1.0.
            refreshLayout.autoRefresh(0, 800, 0.5f, true)
            firstRefresh = false
        } else {
            refreshLayout.autoRefresh(0, 1000, 1.0f, true)
        }

        val imgRefresh = img_refresh
        val drawable = imgRefresh.drawable as AnimationDrawable
        drawable.start()
    }

    override fun hideLoading() {
        // Delayed by 1500 ms; the safe calls skip the work if the layout is gone when the delay
        // ends.
        refreshLayout.postDelayed({
            refreshLayout?.finishRefresh()
            refreshLayout?.setEnableRefresh(false)
        }, 1500)
    }

    override fun showEmptyView() {
        if (adapter.emptyView.visibility == View.GONE) {
            adapter.emptyView.visibility = View.VISIBLE
        }
        // An empty result also counts as a last page, so load more is turned off.
        updateRefreshState(true)
    }

    override fun hideEmptyView() {
        if (adapter.emptyView.visibility == View.VISIBLE) {
            adapter.emptyView.visibility = View.GONE
        }
    }

    override fun onEventReceived(state: ApiState) {
        when(state) {
            is StatusState -> {
                // Status code 0 reloads page 1 through the presenter; any other code is ignored.
                if (state.code == 0) {

                    val p = (presenter as CommentPresenter2?) ?: return
                    p.loadCommentList(momentId!!, 1)
                }
            }

            is CommentState -> {
                // A new comment goes on top; when it is the only row, a full refresh replaces the
                // empty-view state instead of a single insert.
                comments.add(0, state.data)
                if (comments.size == 1) {
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemInserted(0)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the comment details screen's result with its comment changes a row; any other
        // result, or none, leaves the list as it is.
        val comment = data?.getSerializableExtra("COMMENT_DETAILS_CONTENT") as CommentListBean.Comment?
        LogUtil.log("CommentListFragment: onActivityResult() ---> $comment")

        if (requestCode == CommentDetailsActivity.REQUEST_CODE && comment != null) {
            // selectedPosition was set by ItemClickListener before the details screen opened, so
            // the returned comment lands on the row that was tapped.
            comments[selectedPosition] = comment
            adapter.notifyItemChanged(selectedPosition)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Each animation is stopped only when its view exists and is not shown.
        if (img_refresh != null && !img_refresh.isShown) {
            val imgRefresh = img_refresh
            val drawable = imgRefresh.drawable as AnimationDrawable
            drawable.stop()
        }

        if (img_loading_more != null && !img_loading_more.isShown) {
            val imgLoadingMore = img_loading_more
            val drawable = imgLoadingMore.drawable as AnimationDrawable
            drawable.stop()
        }
    }

    // Runs when the delete dialog closes: it sends a delete for the comment at selectedPosition
    // and removes that row locally.
    inner class DeleteDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            val p = presenter as CommentPresenter2?
            if (p != null) {
                // The id is read before the row is removed below, because removal shifts the list.
                val id = comments[selectedPosition].id!!
                var result = ApiRetrofit.INSTANCE.API.deleteComment(
                    RequestParam.requestDeleteCommentParam(id),
                    DeviceUtils.getDeviceInfo(p.context)
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(DeleteCommentGuard(id))
                        .subscribe(
                                DeleteCommentResponseConsumer,
                                ExceptionConsumer
                        )
                p.disposables.add(result)
            }


            // When not logged in, the request has still been sent but the row stays in the list.
            if (!CommunityHelper.isLoggedIn()) return
            if (comments.size > 0) {
                comments.removeAt(selectedPosition)
            }
            adapter.notifyItemRemoved(selectedPosition)
        }
    }
}
