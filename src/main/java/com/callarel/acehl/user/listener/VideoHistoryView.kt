package com.callarel.acehl.user.listener

import com.callarel.acehl.video.response.VideoData

/**
 * Watched videos. The presenter asks by the names at the end, the screen answers by those above.
 */
interface VideoHistoryView {
    fun getDisposables() {}
    fun loadIfReady() {}
    fun showVideos(data: VideoData) {}
    fun appendVideos(data: VideoData) {}
    fun showEmptyView() {}
    fun hideEmptyView() {}
    fun startLoadMoreAnim() {}
    fun finishLoadMore() {}

    fun showRefreshLoading() = getDisposables()
    fun hideRefreshLoading() = loadIfReady()
    fun showLoadMoreLoading() = startLoadMoreAnim()
    fun hideLoadMoreLoading() = finishLoadMore()
}
