/*
 * Shows the user's video history as a list that loads more pages on demand, backed by
 * VideoHistoryPresenter. initData asks for the first page, and the presenter replies through the
 * VideoHistoryView callbacks: showVideos puts that page at the top, and appendVideos adds later
 * pages. Both set lastVideoId, the cursor for the next request. VideoRecordRefreshListener reads
 * lastVideoId and lastPageReached to page further, and VideoRecordItemClickListener opens rows
 * from videoList. initViews must run before these callbacks, as they all use mAdapter.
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
import com.callarel.acehl.user.adapter.VideoHistoryRvAdapter
import com.callarel.acehl.user.listener.VideoHistoryView
import com.callarel.acehl.user.presenter.VideoHistoryPresenter
import com.callarel.acehl.video.response.VideoData
import com.callarel.acehl.video.response.VideoEntity
import kotlinx.android.synthetic.main.fragment_video_record.*

class VideoRecordFragment : BaseFragment(), VideoHistoryView {

    // The adapter wraps this same list, so each change is followed by notifyDataSetChanged.
    internal val videoList = mutableListOf<VideoEntity>()
    // The id of the last video in the most recent page, passed as the first argument of the
    // load-more request.
    internal var lastVideoId = ""
    // Set by appendVideos when the page is the final one; VideoRecordRefreshListener checks it on
    // the next load-more.
    internal var lastPageReached = false
    private lateinit var mAdapter: VideoHistoryRvAdapter

    internal val videoPresenter: VideoHistoryPresenter?
        get() = presenter as VideoHistoryPresenter?

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_record
    }

    override fun createPresenter(): BasePresenter<*> {
        return VideoHistoryPresenter(requireContext())
    }

    override fun initData() {
        // The first page uses an empty cursor and 0; load-more sends lastVideoId and 1.
        videoPresenter?.loadVideoHistory("", 0)
    }

    override fun showRefreshLoading() {
        mVideoRecordRefreshLayout.autoRefresh(0, 800, 0.5f, true)
        (mVideoRecordRefreshIv.drawable as AnimationDrawable).start()
    }

    override fun hideRefreshLoading() {
        // Closes the header after 1500 ms, skipped if the view has gone in the meantime.
        mVideoRecordRefreshLayout.postDelayed({
            if (mVideoRecordRefreshIv != null) {
                mVideoRecordRefreshLayout.finishRefresh()
            }
        }, 1500)
    }

    override fun showVideos(result: VideoData) {
        val loadVideoList = result.videos
        // Inserts at the top, then scrolls there so the new rows are visible.
        videoList.addAll(0, loadVideoList)
        mAdapter.notifyDataSetChanged()
        mVideoRecordRv.scrollToPosition(0)
        // Taken from the page just received rather than from videoList; result.videos must be
        // non-empty or last() throws.
        lastVideoId = result.videos.last().id
        // A single final page ends paging at once, appending the placeholder after the cursor is
        // read.
        if (result.isLast) {
            addPlaceholder()
            mVideoRecordRefreshLayout.setEnableLoadMore(false)
        }
    }

    override fun appendVideos(result: VideoData) {
        // Only flags the end; the placeholder is added later by VideoRecordRefreshListener.
        if (result.isLast) {
            lastPageReached = true
        }
        val loadNewsList = result.videos
        videoList.addAll(loadNewsList)
        mAdapter.notifyDataSetChanged()
        lastVideoId = result.videos.last().id
    }

    override fun showEmptyView() {
        if (mAdapter.emptyView.visibility == View.GONE) {
            mAdapter.emptyView.visibility = View.VISIBLE
        }
    }

    override fun hideEmptyView() {
        if (mAdapter.emptyView.visibility == View.VISIBLE) {
            mAdapter.emptyView.visibility = View.GONE
        }
    }

    override fun initViews() {
        mVideoRecordRefreshLayout.d()
        mVideoRecordRefreshLayout.e()
        mVideoRecordRefreshLayout.b()
        mAdapter = VideoHistoryRvAdapter(videoList)
        // Inflated without a parent; showEmptyView and hideEmptyView only change its visibility
        // when it differs.
        mAdapter.emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.base_layout_no_data, null)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        mVideoRecordRv.layoutManager = linearLayoutManager
        mVideoRecordRv.adapter = mAdapter
        val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val divider = ContextCompat.getDrawable(requireContext(), R.drawable.insert_rv_divider)
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider)
        }
        mVideoRecordRv.addItemDecoration(dividerItemDecoration)
        mAdapter.setOnItemClickListener(VideoRecordItemClickListener(this))
        mVideoRecordRefreshLayout.setOnLoadMoreListener(VideoRecordRefreshListener(this))
    }

    // Appends a placeholder entry once the last page has been loaded.
    internal fun addPlaceholder() {
        // Its empty id makes VideoRecordItemClickListener ignore taps on this row.
        videoList.add(VideoEntity("", "", "", "", "", "", 2))
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoadMoreLoading() {
        (mVideoRecordLoadMoreIv.drawable as AnimationDrawable).start()
        mVideoRecordRefreshLayout.autoLoadMore()
    }

    override fun hideLoadMoreLoading() {
        mVideoRecordRefreshLayout.finishLoadMore()
    }

}
