/*
 * Callbacks for a video list screen: loading toggles, submit success, channel lists and error
 * messages.
 */
package com.callarel.acehl.video.view

import com.callarel.acehl.video.response.VideoCategoryEntity

interface VideoListView {
    fun showLoading()

    fun hideLoading()

    fun onSubmitSuccess()

    fun showCategories(channels: List<VideoCategoryEntity>)

    fun onError(message: String)
}
