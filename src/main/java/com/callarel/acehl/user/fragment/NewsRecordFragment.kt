/*
 * Shows the user's news browsing history as a paged list loaded by NewsHistoryPresenter, which
 * reports back through the NewsHistoryView callbacks. initData asks for the first page with an
 * empty cursor and mode 0, and each pull-up asks for the next page with lastNewsId and mode 1.
 * newsList is the one list given to the adapter, so each change to it is followed by
 * notifyDataSetChanged. When a page is marked last, a footer entity is appended and load-more is
 * turned off.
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
import com.callarel.acehl.news.activity.NewsDetailActivity
import com.callarel.acehl.news.response.NewsBean.NewsBeanData
import com.callarel.acehl.news.response.NewsBean.NewsBeanEntity
import com.callarel.acehl.user.adapter.NewsHistoryRvAdapter
import com.callarel.acehl.user.listener.NewsHistoryView
import com.callarel.acehl.user.presenter.NewsHistoryPresenter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_news_record.*

/**
 * 新闻浏览记录
 */
class NewsRecordFragment : BaseFragment(), NewsHistoryView {

    override fun getLayoutId(): Int = R.layout.fragment_news_record

    // The same instance is passed to the adapter in initViews, and click positions index into it
    // directly.
    private val newsList = mutableListOf<NewsBeanEntity>()
    private lateinit var mAdapter: NewsHistoryRvAdapter
    // Paging cursor: the newsId of the last entry in newsList, sent with the next load-more
    // request. It stays empty until the first page arrives.
    private var lastNewsId = ""
    // Set only by showMoreNews. The footer is not added there but on the next pull-up, in
    // onLoadMore.
    private var isLastPage = false

    override fun createPresenter(): BasePresenter<*>? = NewsHistoryPresenter(requireContext())

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Appends a placeholder entity with itemType 4 after the final page and redraws the list.
    private fun addEmptyEntity() {
        newsList.add(NewsBeanEntity(itemType = 4))
        mAdapter.notifyDataSetChanged()
    }

    override fun initData() {
        (presenter as NewsHistoryPresenter?)?.loadNewsHistory("", 0)
    }

    override fun showRefreshing() {
        // Starts the header refresh with no delay over 800 ms in animation-only mode, together
        // with the frame animation in mNewsRecordRefreshIv.
        mNewsRecordRefreshLayout.autoRefresh(0, 800, 0.5f, true)
        (mNewsRecordRefreshIv.drawable as AnimationDrawable).start()
    }

    override fun hideRefresh() {
        // Keeps the header visible for 1.5 s after loading ends. The safe call covers the view
        // being gone when the delayed action runs.
        mNewsRecordRefreshLayout.postDelayed({
            mNewsRecordRefreshLayout?.finishRefresh()//1.5s后再停止刷新
        }, 1500)
    }

    // First-page results go in at the head and the list scrolls to the top. If this page is
    // already the last, the footer is added at once and load-more is disabled, so onLoadMore won't
    // fire.
    override fun showNews(result: NewsBeanData) {//刷新列表
        val list = result.news
        newsList.addAll(0,list)
        mAdapter.notifyDataSetChanged()
        mNewsRecordRv.scrollToPosition(0)
        // Example: if the list now ends with newsId "a7", the next pull-up sends ("a7", 1).
        lastNewsId = newsList.last().newsId
        if (result.isLast){
            addEmptyEntity()
            mNewsRecordRefreshLayout.setEnableLoadMore(false)
        }
    }

    override fun showLoadingMore() {
        (mNewsRecordLoadMoreIv.drawable as AnimationDrawable).start()
        mNewsRecordRefreshLayout.autoLoadMore()
    }

    override fun hideLoadMore() {
        mNewsRecordRefreshLayout.finishLoadMore()
    }

    // Appended results move the cursor forward. Unlike showNews, isLast only sets the flag here.
    override fun showMoreNews(result: NewsBeanData) {//加载更多，新数据
        val news = result.news
        if (result.isLast){
            isLastPage = true
        }
        newsList.addAll(news)
        mAdapter.notifyDataSetChanged()
        lastNewsId = newsList.last().newsId
    }

    override fun showEmpty() {
        val emptyView = mAdapter.emptyView
        // Visibility changes only when it differs, so repeated calls do nothing.
        if (emptyView.visibility == View.GONE){
            emptyView.visibility = View.VISIBLE
        }
    }

    override fun hideEmpty() {
        val emptyView = mAdapter.emptyView
        if (emptyView.visibility == View.VISIBLE){
            emptyView.visibility = View.GONE
        }
    }

    override fun initViews() {
        mNewsRecordRefreshLayout.d()
        mNewsRecordRefreshLayout.e()
        mNewsRecordRefreshLayout.b()
        mAdapter = NewsHistoryRvAdapter(newsList).apply {
            emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.base_layout_no_data,null)
        }
        val linearLayoutManager = LinearLayoutManager(requireContext()).apply { orientation = RecyclerView.VERTICAL }
        mNewsRecordRv.layoutManager = linearLayoutManager
        mNewsRecordRv.adapter = mAdapter
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // If the drawable can't be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(requireContext(),R.drawable.insert_rv_divider)?.apply {
            dividerItemDecoration.setDrawable(this)
        }
        mNewsRecordRv.addItemDecoration(dividerItemDecoration)
        mAdapter.setOnItemClickListener { _, _, position ->
            if (newsList[position].newsId != ""){
                startActivity(NewsDetailActivity.createIntent(requireContext(),
                        newsList[position].newsId, newsList[position].title, newsList[position].subTitle))
            }
        }
        mNewsRecordRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // When the previous page was the last, this pull-up ends the load-more state, adds
                // the footer and disables further loading instead of sending a request.
                if (isLastPage) {//上拉加载到最后一页
                    hideLoadMore()
                    addEmptyEntity()
                    mNewsRecordRefreshLayout.setEnableLoadMore(false)
                    return
                }
                (presenter as NewsHistoryPresenter?)?.loadNewsHistory(lastNewsId, 1)
            }
        })
    }
}
