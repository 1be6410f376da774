package com.callarel.acehl.user.listener

import com.callarel.acehl.video.response.VideoData

/**
 * Saved videos. The presenter asks by the names at the end, the screen answers by those above.
 */
interface HistoryView {
    fun startRefreshAnimation() {}
    fun finishRefreshDelayed() {}
    fun onRefreshSuccess(data: VideoData) {}
    fun startLoadMoreAnimation() {}
    fun finishLoadMore() {}
    fun onLoadMoreSuccess(data: VideoData) {}
    fun hideLoadMore() {}
    fun showLoadMore() {}

    fun showRefreshLoading() = startRefreshAnimation()
    fun hideRefreshLoading() = finishRefreshDelayed()
    fun showLoadMoreLoading() = startLoadMoreAnimation()
    fun hideLoadMoreLoading() = finishLoadMore()
    fun showEmptyView() = hideLoadMore()
    fun hideEmptyView() = showLoadMore()
    fun showVideos(data: VideoData) = onRefreshSuccess(data)
    fun appendVideos(data: VideoData) = onLoadMoreSuccess(data)
}
