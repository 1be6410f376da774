/*
 * Shows the user's saved news as a list that loads more pages on demand, backed by
 * NewsCollectPresenter. initData asks for the first page, and the presenter answers through the
 * NewsHistoryView callbacks: showNews puts the first page at the top, and showMoreNews appends
 * later pages. Both callbacks move lastNewsId, the cursor for the next request.
 * NewsSavedRefreshListener uses lastNewsId and lastPageReached to drive load-more, and
 * NewsSavedItemClickListener opens rows from newsList. initViews must run before any callback,
 * since they all use mAdapter, which it creates.
 */
package com.callarel.acehl.user.fragment

import android.graphics.drawable.AnimationDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.news.response.NewsBean
import com.callarel.acehl.user.adapter.NewsHistoryRvAdapter
import com.callarel.acehl.user.listener.NewsHistoryView
import com.callarel.acehl.user.presenter.NewsCollectPresenter
import kotlinx.android.synthetic.main.fragment_news_saved.*

class NewsSavedFragment : BaseFragment(), NewsHistoryView {

    // The adapter is built on this same list, so every change here must be followed by
    // notifyDataSetChanged.
    internal val newsList = mutableListOf<NewsBean.NewsBeanEntity>()
    // The newsId of the list's last real entry, sent as the first argument of the load-more
    // request; empty until the first page arrives.
    internal var lastNewsId = ""
    // Set by showMoreNews when the server marks the final page. The refresh listener reads it on the
    // next load-more instead of requesting again.
    internal var lastPageReached = false
    private lateinit var mAdapter: NewsHistoryRvAdapter

    // Null when the base class holds no presenter, so callers use ?. and a missing presenter skips
    // the request.
    internal val collectPresenter: NewsCollectPresenter?
        get() = presenter as NewsCollectPresenter?

    override fun getLayoutId(): Int {
        return R.layout.fragment_news_saved
    }

    override fun createPresenter(): BasePresenter<*> {
        return NewsCollectPresenter(requireContext())
    }

    override fun initData() {
        // The first page is requested with an empty cursor and 0; load-more passes lastNewsId and
        // 1 instead.
        collectPresenter?.loadCollectedNews("", 0)
    }

    override fun showRefreshing() {
        mNewsSavedRefreshLayout.autoRefresh(0, 800, 0.5f, true)
        (mNewsSavedRefreshIv.drawable as AnimationDrawable).start()
    }

    override fun hideRefresh() {
        // Closes the header after 1500 ms; the null check covers the view being gone by then, as
        // the synthetic property is then null.
        mNewsSavedRefreshLayout.postDelayed({
            if (mNewsSavedRefreshLayout != null) {
                mNewsSavedRefreshLayout.finishRefresh()
            }
        }, 1500)
    }

    override fun showNews(result: NewsBean.NewsBeanData) {
        val loadNewsList = result.news
        // Inserts at index 0 rather than appending, then scrolls to the top so the new rows are in
        // view.
        newsList.addAll(0, loadNewsList)
        mAdapter.notifyDataSetChanged()
        mNewsSavedRv.scrollToPosition(0)
        // Read from the whole list after the insert, so if rows were already present this keeps
        // the older last id; last() throws if the list is empty.
        lastNewsId = newsList.last().newsId
        // A result that is already the final page ends paging at once; the cursor is taken before
        // the placeholder is appended, so lastNewsId never becomes its empty id.
        if (result.isLast) {
            addPlaceholder()
            mNewsSavedRefreshLayout.setEnableLoadMore(false)
        }
    }

    override fun showMoreNews(result: NewsBean.NewsBeanData) {
        val loadNewsList = result.news
        // Only records the flag; the placeholder is added by NewsSavedRefreshListener on the next
        // load-more gesture, not here.
        if (result.isLast) {
            lastPageReached = true
        }
        newsList.addAll(loadNewsList)
        mAdapter.notifyDataSetChanged()
        lastNewsId = newsList.last().newsId
    }

    override fun showEmpty() {
        if (mAdapter.emptyView.visibility == View.GONE) {
            mAdapter.emptyView.visibility = View.VISIBLE
        }
    }

    override fun hideEmpty() {
        if (mAdapter.emptyView.visibility == View.VISIBLE) {
            mAdapter.emptyView.visibility = View.GONE
        }
    }

    override fun initViews() {
        mNewsSavedRefreshLayout.d()
        mNewsSavedRefreshLayout.e()
        mNewsSavedRefreshLayout.b()
        mAdapter = NewsHistoryRvAdapter(newsList)
        // Inflated with no parent; showEmpty and hideEmpty only flip its visibility when it is in
        // the opposite state.
        mAdapter.emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.base_layout_no_data, null)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        mNewsSavedRv.layoutManager = linearLayoutManager
        mNewsSavedRv.adapter = mAdapter
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.insert_rv_divider)
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider)
        }
        mNewsSavedRv.addItemDecoration(dividerItemDecoration)
        mAdapter.setOnItemClickListener(NewsSavedItemClickListener(this))
        mNewsSavedRefreshLayout.setOnLoadMoreListener(NewsSavedRefreshListener(this))
    }

    // Appends a placeholder entry once the last page has been loaded.
    internal fun addPlaceholder() {
        // The empty newsId marks this row as non-clickable for NewsSavedItemClickListener.
        newsList.add(NewsBean.NewsBeanEntity("", "", "", "", "", 4))
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoadingMore() {
        (mNewsSavedLoadMoreIv.drawable as AnimationDrawable).start()
        mNewsSavedRefreshLayout.autoLoadMore()
    }

    override fun hideLoadMore() {
        mNewsSavedRefreshLayout.finishLoadMore()
    }

}
