/*
 * Shows a paged, pull-to-refresh list of videos for one category, with a native ad placed after
 * every three videos when ads are available. The presenter drives it through the view interface:
 * setVideos replaces the list after a refresh, appendVideos adds the next page, and the show/hide
 * methods work the refresh layout and the empty view. firstId and lastId come from the first and
 * last videos received and key the refresh and next-page requests. A footer row ends paging once a
 * last page has arrived.
 */
package com.callarel.acehl.video.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.ad.nativead.render.helper.AdHelper
import com.callarel.acehl.ad.admodel.GLNativeADModel
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.video.activity.VideoDetailActivity
import com.callarel.acehl.video.adapter.VideoPageAdapter
import com.callarel.acehl.video.channel.VideoListPresenter
import com.callarel.acehl.video.response.VideoData
import com.callarel.acehl.video.view.VideoListView2
import com.callarel.acehl.video.viewmodel.VideoEntityVM
import kotlinx.android.synthetic.main.fragment_video_list.*

class VideoListFragment : BaseFragment(), VideoListView2 {

    private var items = mutableListOf<VideoEntityVM>()
    private var catId = 0
    private var firstId = ""
    private var lastId = ""
    private lateinit var adapter: VideoPageAdapter
    private var insertObj: ArrayList<VideoEntityVM>? = null
    // Set when an appended page is the last one; the load-more listener checks it before asking
    // for another page.
    private var allDataLoadedMark = false
    // Number of video and ad rows received so far, used as the start position for the next
    // notifyItemRangeInserted; footer rows are not counted.
    private var updatedDataCount = 0

    override fun setVideos(data: VideoData) {
        items.clear()
        data.videos.forEach {
            items.add(VideoEntityVM().apply {
                entityItem = it
                vmType = 1
            })
        }
        val size = data.videos.size
        // Example: 10 videos give 3 ads, inserted at 3, 7 and 11, so each ad follows three videos
        // and the list grows to 13 rows.
        val adNums = size / 3
        val admList = AdHelper.getNativeAds(101, adNums) as ArrayList<GLNativeADModel>
        val adsLoaded = admList.isNotEmpty()
        //将广告插入到数据中
        if (admList.isNotEmpty()) {
            for (index in 0 until adNums) {
                // Indices are computed against the list as it grows, so earlier ads are already
                // counted in later positions.
                items.add(index * 4 + 3, VideoEntityVM().apply {
                    ad = admList[0]
                    setVmTypeIfAdNotNull()
                })
                admList.removeAt(0)
            }
        }
        adapter.notifyDataSetChanged()
        mVideoListRv.scrollToPosition(0)
        // firstId keys later refreshes and unauthorized reloads, and lastId keys the next page
        // request.
        firstId = data.videos.first().id
        lastId = data.videos.last().id
        // A refresh starts paging over; only a last page ends it again.
        allDataLoadedMark = false
        mVideoListRefreshLayout.setEnableLoadMore(true)
        if (data.isLast) {
            appendFooter()
            mVideoListRefreshLayout.setEnableLoadMore(false)
        }
        // With 10 videos and ads loaded this is 13, matching the rows just built.
        updatedDataCount = if (adsLoaded) (size + adNums) else size

    }

    override fun appendVideos(data: VideoData) {
        // Only the flag is set here; the footer is added on the next load-more attempt.
        if (data.isLast) {
            allDataLoadedMark = true
        }
        insertObj = arrayListOf()
        data.videos.forEach {
            insertObj?.add(VideoEntityVM().apply {
                entityItem = it
                vmType = 1
            })
        }
        val size = data.videos.size
        val adNums = size / 3
        val admList = AdHelper.getNativeAds(101, adNums) as ArrayList<GLNativeADModel>
        val adsLoaded = admList.isNotEmpty()
        //将广告插入到数据中
        if (admList.isNotEmpty()) {
            for (index in 0 until adNums) {
                val adItem = VideoEntityVM().apply {
                    ad = admList[0]
                    setVmTypeIfAdNotNull()
                }
                // Positions are relative to this page only, before it is joined to items, so the
                // ad spacing restarts with each page.
                insertObj?.add(index * 4 + 3, adItem)
                admList.removeAt(0)
            }
        }
        items.addAll(insertObj!!)
        // Inserted rows begin right after the earlier rows, for example at 13 after a 10-video
        // first page with ads.
        adapter.notifyItemRangeInserted(updatedDataCount, insertObj!!.size)
        insertObj = null
        lastId = data.videos.last().id
        updatedDataCount += if (adsLoaded) (size + adNums) else size
    }

    private fun appendFooter() {
        val obj = VideoEntityVM().apply {
            vmType = 2
        }
        items.add(obj)
        adapter.notifyDataSetChanged()
    }

    // An unauthorized result reloads the first page with the same arguments as pull-to-refresh.
    override fun onEventReceived(state: ApiResults.ApiState) {
        if (state is ApiResults.UnauthorizedState) {
            (presenter as VideoListPresenter?)?.loadVideoList(catId, firstId, 0)
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        return VideoListPresenter(requireContext())
    }

    override fun initData() {
        catId = arguments!!.getInt("catId", 0)
        (presenter as VideoListPresenter?)?.loadVideoList(catId, firstId, 0)
    }

    override fun hideRefreshing() {
        // Finishes the refresh animation 1.5 seconds later, and only if the refresh icon view
        // still exists by then.
        mVideoListRefreshLayout.postDelayed(Runnable {
            if (mVideoListRefreshIv != null)
                mVideoListRefreshLayout.finishRefresh()
        }, 1500L)
    }

    override fun showLoadingMore() {
        (mVideoLoadMoreIv.drawable as AnimationDrawable).start()
        mVideoListRefreshLayout.autoLoadMore()
    }

    override fun hideLoadingMore() {
        mVideoListRefreshLayout.finishLoadMore()
    }

    override fun showRefreshing() {
        mVideoListRefreshLayout.autoRefresh(0, 800, 0.5f, true)
        (mVideoListRefreshIv.drawable as AnimationDrawable).start()
    }

    override fun isEventBusEnabled(): Boolean = true

    override fun getLayoutId(): Int = R.layout.fragment_video_list

    override fun initViews() {
        mVideoListRefreshLayout.d()
        mVideoListRefreshLayout.e()
        mVideoListRefreshLayout.b()
        // The adapter shares the items list, so the setVideos and appendVideos edits only need a
        // notify call.
        adapter = VideoPageAdapter(items)
        adapter.setEmptyView(LayoutInflater.from(requireContext()).inflate(R.layout.base_layout_no_data, null))
        mVideoListRv.also {
            it.layoutManager = LinearLayoutManager(requireContext()).also { obj ->
                obj.orientation = LinearLayoutManager.VERTICAL
            }
            it.adapter = adapter
            val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            ContextCompat.getDrawable(requireContext(), R.drawable.insert_rv_divider)?.let { drawable ->
                divider.setDrawable(drawable)
            }
            it.addItemDecoration(divider)
        }

        // Positions index items directly; only rows with an entityItem open the detail screen, so
        // ad and footer taps do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            items[position].entityItem?.let {
                startActivity(VideoDetailActivity.newIntent(requireContext(), it))
            }
        }
        mVideoListRefreshLayout.setOnLoadMoreListener {
            // Once the last page is in, the load is ended without a request, the footer is shown
            // and load-more is switched off.
            if (allDataLoadedMark) {
                hideLoadingMore()
                appendFooter()
                mVideoListRefreshLayout.setEnableLoadMore(false)
            } else {
                (presenter as VideoListPresenter?)?.loadVideoList(catId, lastId, 1)
            }
        }
        mVideoListRefreshLayout.setOnRefreshListener {
            (presenter as VideoListPresenter?)?.loadVideoList(catId, firstId, 0)
        }
    }


    override fun showEmptyView() {
        // Visibility changes only between GONE and VISIBLE, leaving any other state as it is.
        if (adapter.emptyView.visibility == View.GONE)
            adapter.emptyView.visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        if (adapter.emptyView.visibility == View.VISIBLE)
            adapter.emptyView.visibility = View.GONE
    }

    companion object {
        /**
         * catId goes into the arguments and is read back in initData; a missing key falls back to
         * 0.
         */
        fun newInstance(catId: Int): VideoListFragment {
            return VideoListFragment().apply {
                arguments = Bundle().apply {
                    putInt("catId", catId)
                }
            }
        }
    }
}
