/*
 * Shows a paged list of apprentice ranks with pull-to-load-more and a share action on each row.
 * ApprenticePresenter loads the pages and calls back into the ApprenticeView methods here.
 * showApprentices and appendApprentices both add rows to the ranks list behind the adapter and
 * store the returned nextPage. A nextPage of 0 marks the last page: a type-2 end row is appended
 * and load-more is turned off. initViews must run before any of these callbacks, because mAdapter
 * is lateinit.
 */
package com.callarel.acehl.invite.fragment

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.R
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.invite.adapter.ApprenticeRvAdapter
import com.callarel.acehl.invite.apprentice.ApprenticePresenter
import com.callarel.acehl.invite.response.ApprenticeData
import com.callarel.acehl.invite.response.RanksInfo
import com.callarel.acehl.invite.share.ShareHelper
import com.callarel.acehl.invite.view.ApprenticeView
import com.callarel.acehl.widget.ShareDialog2
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_apprentice.*

class ApprenticeFragment : BaseFragment(), ApprenticeView {

    // This list is passed to ApprenticeRvAdapter in initViews, and every change to it here is
    // followed by notifyDataSetChanged.
    private val ranks: MutableList<RanksInfo> = mutableListOf()
    // Page to request next. It starts at 1 and is replaced by the server's nextPage after each
    // load, and 0 means there are no more pages.
    private var nextPage: Int = 1
    private lateinit var mAdapter: ApprenticeRvAdapter

    // Starts the header refresh and the frame animation of mApprenticeRefreshIv, whose drawable
    // must be an AnimationDrawable or the cast throws.
    override fun showRefreshLoading() {
        mApprenticeRefreshLayout.autoRefresh(0, 800, 0.5f, true)
        val iv = mApprenticeRefreshIv.drawable as AnimationDrawable
        iv.start()
    }

    override fun hideRefreshLoading() {
        // Finishing is delayed 1500 ms, and the null check covers the case where the synthetic
        // view is gone because the view was destroyed before the runnable fires.
        mApprenticeRefreshLayout.postDelayed({
            if (mApprenticeRefreshLayout != null) {
                mApprenticeRefreshLayout.finishRefresh()
            }
        }, 1500)
    }

    // Adds the rows rather than replacing them, then scrolls to the top. For example, a result
    // with nextPage 0 appends the end row at once and disables load-more.
    override fun showApprentices(result: ApprenticeData) {
        val ranks = result.ranks
        nextPage = result.nextPage
        this.ranks.addAll(ranks)
        mAdapter.notifyDataSetChanged()
        mApprenticeRv.scrollToPosition(0)
        if (result.nextPage == 0) {
            addEmptyRank()
            mApprenticeRefreshLayout.setEnableLoadMore(false)
        }
    }

    override fun showLoadMoreLoading() {
        val animationDrawable = mApprenticeLoadMoreIv.drawable as AnimationDrawable
        animationDrawable.start()
        mApprenticeRefreshLayout.autoLoadMore()
    }

    // The fragment works through this presenter, and the casts in initData and onLoadMore assume
    // it is an ApprenticePresenter.
    override fun createPresenter(): BasePresenter<*> {
        return ApprenticePresenter(requireContext())
    }

    // Initial request using nextPage, which is 1 on a fresh fragment. The second argument is 0
    // here and 1 in onLoadMore.
    override fun initData() {
        (presenter as ApprenticePresenter?)?.loadApprentices(nextPage, 0, 1)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_apprentice
    }

    override fun hideLoadMoreLoading() {
        mApprenticeRefreshLayout.finishLoadMore()
    }

    // Unlike showApprentices it neither scrolls nor checks for nextPage 0. That case is handled on
    // the next load-more pull.
    override fun appendApprentices(result: ApprenticeData) {
        val ranks = result.ranks
        nextPage = result.nextPage
        this@ApprenticeFragment.ranks.addAll(ranks)
        mAdapter.notifyDataSetChanged()
    }

    // Disabling load-more keeps an empty list from starting a page request.
    override fun showEmptyView() {
        if (mAdapter.emptyView.visibility == View.GONE) {
            mAdapter.emptyView.visibility = View.VISIBLE
        }
        mApprenticeRefreshLayout.setEnableLoadMore(false)
    }

    override fun hideEmptyView() {
        if (mAdapter.emptyView.visibility == View.VISIBLE) {
            mAdapter.emptyView.visibility = View.GONE
        }
    }

    // Appends the end-of-list row once there are no more pages.
    private fun addEmptyRank() {
        // Each call adds another row, so callers disable load-more right after it so that the row
        // is added only once.
        val empty = RanksInfo(type = 2)
        ranks.add(empty)
        mAdapter.notifyDataSetChanged()
    }

    override fun initViews() {
        mApprenticeRefreshLayout.d()
        mApprenticeRefreshLayout.e()
        mApprenticeRefreshLayout.b()
        mAdapter = ApprenticeRvAdapter(ranks)
        // Inflating with a null parent means layout params from the XML root are not applied to
        // the empty view.
        mAdapter.emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.base_layout_no_data, null)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mApprenticeRv.layoutManager = linearLayoutManager
        mApprenticeRv.adapter = mAdapter
        mAdapter.setOnItemChildClickListener(ShareClickListener())
        mApprenticeRefreshLayout.setOnLoadMoreListener(RefreshListener())
    }

    // Only taps on mShareIv open the dialog. The chosen action reads shareUrl from ranks at the
    // tapped position when the user picks it.
    private inner class ShareClickListener : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            if (view.id == R.id.mShareIv) {
                val dialog = ShareDialog2.Builder(requireContext())
                        .layout(R.layout.dialog_share)
                        .cancelable(true)
                        .canceledOnTouchOutside(true)
                        .dismissAction { d -> d.dismiss() }
                        .shareViaActivityAction {
                            // The link share dismisses the dialog after starting, while the text
                            // share below leaves it open.
                            ShareHelper.shareLink(requireActivity(), ranks[position].shareUrl)
                            it.dismiss()
                        }.shareViaContextAction {
                            ShareHelper.shareText(requireContext(), ranks[position].shareUrl)
                        }.build()
                dialog.show()
            }
        }
    }

    // For example, once appendApprentices stores nextPage 0, the next pull ends immediately,
    // appends the end row and disables load-more instead of requesting page 0.
    private inner class RefreshListener : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            if (nextPage == 0) {
                hideLoadMoreLoading()
                addEmptyRank()
                mApprenticeRefreshLayout.setEnableLoadMore(false)
            } else {
                (presenter as ApprenticePresenter?)?.loadApprentices(nextPage, 1, 1)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed to ShareHelper after the base class has handled it.
        ShareHelper.onActivityResult(requestCode, resultCode, data)
    }

}
