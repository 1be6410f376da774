package com.callarel.acehl.user.listener

import com.callarel.acehl.video.response.VideoData

/**
 * A list of videos, watched or saved: its pull-down and load-more indicators, its empty view and
 * its pages.
 */
interface VideoHistoryView {
    fun showRefreshLoading()
    fun hideRefreshLoading()
    fun showLoadMoreLoading()
    fun hideLoadMoreLoading()
    fun showEmptyView()
    fun hideEmptyView()
    fun showVideos(data: VideoData)
    fun appendVideos(data: VideoData)
}
