/*
 * Callbacks a screen implements to show or hide loading and to receive category or channel lists.
 */
package com.callarel.acehl.video.view

import com.callarel.acehl.video.response.VideoCategoryEntity

interface VideoCategoryView {
    fun showLoading()

    fun hideLoading()

    fun showCategories(categories: List<VideoCategoryEntity>)

    fun submitChannels(channels: List<VideoCategoryEntity>)
}
