/*
 * Screen contract for a paged video list: loading indicators, an empty state, and a page that
 * either replaces the list (setVideos) or extends it (appendVideos).
 */
package com.callarel.acehl.video.view

import com.callarel.acehl.video.response.VideoData

interface VideoListView2 {
    fun showRefreshing()
    fun hideRefreshing()
    fun showLoadingMore()
    fun hideLoadingMore()
    fun showEmptyView()
    fun hideEmptyView()
    fun setVideos(data: VideoData)
    fun appendVideos(data: VideoData)
}
