/*
 * Shows the user's saved videos in a pull-to-refresh list, fetching them page by page from the
 * API. loadVideos sends the id of the last video received as the cursor, together with a request
 * type (0 for refresh, 1 for load-more), and passes the response to HistoryPresenter's consumers.
 * The fragment owns the videos list that the adapter draws, plus lastVideoId and lastPageReached,
 * which steer the next load-more. Once the last page is known, a type-2 end item is appended and
 * load-more is switched off. mAdapter is lateinit, so initViews must have run before any method
 * that touches it.
 */
package com.callarel.acehl.user.fragment

import android.graphics.drawable.AnimationDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.callarel.acehl.R
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.user.adapter.VideoHistoryRvAdapter
import com.callarel.acehl.user.listener.VideoHistoryView
import com.callarel.acehl.user.presenter.HistoryPresenter
import com.callarel.acehl.user.presenter.HistoryPresenter.OnErrorConsumer
import com.callarel.acehl.user.presenter.HistoryPresenter.OnResponseConsumer
import com.callarel.acehl.user.presenter.HistoryPresenter.OnSubscribeConsumer
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.Toaster
import com.callarel.acehl.video.activity.VideoDetailActivity
import com.callarel.acehl.video.response.VideoData
import com.callarel.acehl.video.response.VideoEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class VideoSavedFragment: BaseFragment(), VideoHistoryView {

    private lateinit var mAdapter: VideoHistoryRvAdapter
    /**
     * The adapter is built on this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val videos = mutableListOf<VideoEntity>()
    /**
     * Cursor for the next page: the id of the last video in the most recent response. It starts
     * empty, which requests the first page.
     */
    private var lastVideoId = ""
    /**
     * Set by appendVideos when a response reports isLast, and read by the load-more listener.
     */
    private var lastPageReached = false

    override fun createPresenter() = HistoryPresenter(requireContext())

    /**
     * The first load takes the refresh path with no cursor.
     */
    override fun initData() = loadVideos("", 0)

    /**
     * type decides which spinner is closed when there is no network, and it is passed to the
     * subscribe and response consumers. Work runs on the io scheduler and results are observed on
     * the main thread, so the consumers may touch views.
     */
    private fun loadVideos(videoId: String, type: Int) {
        (presenter as HistoryPresenter?)?.apply {
            if (!NetworkUtil.isNetworkAvailable(this.context)) {
                if (type == 0) hideRefreshLoading() else hideLoadMoreLoading()
                Toaster.showNetworkIssueToast()
            } else {
                ApiRetrofit.INSTANCE.API
                    .requestVideoCollection(
                        RequestParam.requestVideoHistoryParam(videoId),
                        DeviceUtils.getDeviceInfo(this.context)
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(OnSubscribeConsumer(this, videoId, type))
                    .subscribe(
                        OnResponseConsumer(this, type),
                        OnErrorConsumer(this)
                    )
                    .apply {
                        // Tracked in the presenter's disposables so the request can be disposed
                        // with them.
                        disposables.add(this)
                    }
            }
        }
    }

    override fun showRefreshLoading() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).autoRefresh(0, 800, 0.5f, true)
        (requireView().findViewById<ImageView>(R.id.mVideoSavedRefreshIv).drawable as AnimationDrawable).start()
    }

    override fun hideRefreshLoading() {
        // finishRefresh waits 1500 ms, so the header stays visible at least that long after it is
        // asked to hide.
        requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).postDelayed({
            // The view may already be gone when this runs
            if (view?.findViewById<ImageView>(R.id.mVideoSavedRefreshIv) != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).finishRefresh()
            }
        }, 1500)
    }

    override fun showVideos(result: VideoData) {
        // Refresh results go to the head. For example, [a, b] plus a page [c, d] becomes [c, d, a,
        // b], and lastVideoId becomes d, the last item of this page rather than of the whole list.
        videos.addAll(0, result.videos)
        mAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.mVideoSavedRv).scrollToPosition(0)
        lastVideoId = result.videos.last().id
        // On this path the end item is appended at once instead of waiting for another pull.
        if (result.isLast) {
            appendPlaceholder()
            requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).setEnableLoadMore(false)
        }
    }

    // Appends an item of type 2 with all other fields left at their defaults
    private fun appendPlaceholder() {
        videos.add(VideoEntity(itemType = 2))
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoadMoreLoading() {
        (requireView().findViewById<ImageView>(R.id.mVideoSavedLoadMoreIv).drawable as AnimationDrawable).start()
        requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).autoLoadMore()
    }

    override fun hideLoadMoreLoading() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).finishLoadMore()
    }

    override fun appendVideos(result: VideoData) {
        // No end item is added here; the listener adds it on the next load-more pull.
        if (result.isLast) {
            lastPageReached = true
        }
        // Load-more results go to the tail. For example, [a, b] plus [c, d] becomes [a, b, c, d],
        // and lastVideoId becomes d.
        videos.addAll(result.videos)
        mAdapter.notifyDataSetChanged()
        lastVideoId = result.videos.last().id
    }

    override fun showEmptyView() {
        // The load-more image is hidden while the empty view shows, and hideEmptyView brings it
        // back.
        if (mAdapter.emptyView.visibility == View.GONE) mAdapter.emptyView.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.mVideoSavedLoadMoreIv).visibility = View.GONE
    }

    override fun hideEmptyView() {
        if (mAdapter.emptyView.visibility == View.VISIBLE) mAdapter.emptyView.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.mVideoSavedLoadMoreIv).visibility = View.VISIBLE
    }

    override fun initViews() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).d()
        requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).e()
        requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).b()
        mAdapter = VideoHistoryRvAdapter(videos)
        // Inflated with no parent; the adapter decides where it is placed.
        mAdapter.emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.base_layout_no_data,null)
        requireView().findViewById<RecyclerView>(R.id.mVideoSavedRv).apply {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = RecyclerView.VERTICAL
            }
            adapter = mAdapter
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                ContextCompat.getDrawable(requireContext(), R.drawable.insert_rv_divider)?.also {
                    setDrawable(it)
                }
            })
        }
        // Items whose id is empty, such as ones created with default fields, are not opened on
        // click.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (videos[position].id != "") startActivity(VideoDetailActivity.newIntent(
                requireContext(),
                videos[position]
            ))
        }
        // Once the last page has arrived, the end marker is shown and loading more is turned off
        requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).setOnLoadMoreListener(OnLoadMoreListener {
            // The flag is set in appendVideos, so this branch runs only on the attempt after
            // the last page has arrived.
            if (lastPageReached) {
                hideLoadMoreLoading()
                appendPlaceholder()
                requireView().findViewById<SmartRefreshLayout>(R.id.mVideoSavedRefreshLayout).setEnableLoadMore(false)
            } else {
                // Asks for the page after lastVideoId as a load-more request.
                loadVideos(lastVideoId, 1)
            }
        })
    }

    override fun getLayoutId() = R.layout.fragment_video_saved

}
