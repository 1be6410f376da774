/*
 * Shows a paged list of RanksInfo loaded by ApprenticePresenter into a RecyclerView inside a
 * refresh layout. The adapter wraps the ranks list, so each load adds to that list and then
 * notifies the adapter. nextPage holds the page to request next, and 0 means no pages are left.
 * When the end is reached, an item of type 2 is added as an end marker and load-more is turned
 * off. The presenter drives the refresh and load-more animations and the empty view through the
 * ApprenticeView callbacks.
 */
package com.callarel.acehl.invite.fragment

import android.graphics.drawable.AnimationDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.invite.adapter.ApprenticeRvAdapter
import com.callarel.acehl.invite.apprentice.ApprenticePresenter
import com.callarel.acehl.invite.view.ApprenticeView
import com.callarel.acehl.invite.response.ApprenticeData
import com.callarel.acehl.invite.response.RanksInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_unqualified.*

class UnqualifiedFragment : BaseFragment(), ApprenticeView {
    // The adapter holds this same list, so every change must be followed by notifyDataSetChanged.
    private val ranks = mutableListOf<RanksInfo>()
    private lateinit var mAdapter: ApprenticeRvAdapter
    // Starts at 1 for the first load and is replaced by each response's nextPage; 0 stops further
    // loading.
    private var nextPage: Int = 1

    override fun getLayoutId() = R.layout.fragment_unqualified

    override fun createPresenter(): BasePresenter<*>? {
        return ApprenticePresenter(requireContext())
    }

    override fun initViews() {
        mUnqualifiedRefreshLayout.d()
        mUnqualifiedRefreshLayout.e()
        mUnqualifiedRefreshLayout.b()

        mAdapter = ApprenticeRvAdapter(ranks)
        // Inflated with no parent; showEmptyView and hideEmptyView only toggle its visibility.
        mAdapter.emptyView = LayoutInflater.from(requireContext())
            .inflate(R.layout.base_layout_no_data, null)
        val layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = RecyclerView.VERTICAL
        }
        mUnqualifiedRv.layoutManager = layoutManager
        mUnqualifiedRv.adapter = mAdapter
        // Only load-more gets a listener; no pull-to-refresh listener is set.
        mUnqualifiedRefreshLayout.setOnLoadMoreListener(RefreshListener())
    }

    override fun initData() {
        (presenter as ApprenticePresenter?)?.loadApprentices(nextPage, 0, 0)
    }

    override fun showRefreshLoading() {
        // Starts the layout's refresh and the image's frame animation; the cast fails if the
        // image's drawable is not an AnimationDrawable.
        mUnqualifiedRefreshLayout.autoRefresh(0, 800, 0.5f, true)
        (mUnqualifiedRefreshIv.drawable as AnimationDrawable).start()
    }

    override fun hideRefreshLoading() {
        // The refresh finishes 1500 ms after this call, so the animation stays visible at least
        // that long.
        mUnqualifiedRefreshLayout.postDelayed({
            // the view may already be gone when this runs
            if (mUnqualifiedRefreshLayout != null) {
                mUnqualifiedRefreshLayout.finishRefresh()
            }
        }, 1500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Adds to the list rather than replacing it, then jumps back to the top.
    override fun showApprentices(result: ApprenticeData) {
        val newRanks = result.ranks
        nextPage = result.nextPage
        ranks.addAll(newRanks)
        mAdapter.notifyDataSetChanged()
        mUnqualifiedRv.scrollToPosition(0)

        // If the first response already reports nextPage 0, the end marker is added at once and
        // load-more is turned off.
        if (result.nextPage == 0) {
            addEndMarker()
            mUnqualifiedRefreshLayout.setEnableLoadMore(false)
        }
    }

    override fun showLoadMoreLoading() {
        // Same cast rule as in showRefreshLoading: the drawable must be an AnimationDrawable.
        val anim = mUnqualifiedLoadMoreIv.drawable as AnimationDrawable
        anim.start()
        mUnqualifiedRefreshLayout.autoLoadMore()
    }

    override fun hideLoadMoreLoading() {
        mUnqualifiedRefreshLayout.finishLoadMore()
    }

    // Unlike showApprentices, this neither scrolls nor checks for the end; onLoadMore handles the
    // end on the next pull.
    override fun appendApprentices(result: ApprenticeData) {
        val newRanks = result.ranks
        nextPage = result.nextPage
        ranks.addAll(newRanks)
        mAdapter.notifyDataSetChanged()
    }

    override fun showEmptyView() {
        mAdapter.apply {
            emptyView.let {
                if (it.visibility == View.GONE) {
                    it.visibility = View.VISIBLE
                }
            }
        }
        // An empty result also turns off load-more, so an empty list cannot request more pages.
        mUnqualifiedRefreshLayout.setEnableLoadMore(false)
    }

    override fun hideEmptyView() {
        mAdapter.apply {
            emptyView.let {
                if (it.visibility == View.VISIBLE) {
                    it.visibility = View.GONE
                }
            }
        }
    }

    private fun addEndMarker() {
        // The marker is a normal list item with type 2, so it also counts in the adapter's item
        // count.
        ranks.add(RanksInfo(type = 2))
        mAdapter.notifyDataSetChanged()
    }

    private inner class RefreshListener : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            // For example, if an appended page returns nextPage 0, the next pull lands here: the
            // spinner stops, the marker is added and load-more is turned off without another
            // request.
            if (nextPage == 0) {
                hideLoadMoreLoading()
                addEndMarker()
                mUnqualifiedRefreshLayout.setEnableLoadMore(false)
            } else {
                val apprenticePresenter = presenter as ApprenticePresenter?
                apprenticePresenter?.loadApprentices(nextPage, 1, 0)
            }
        }
    }
}
