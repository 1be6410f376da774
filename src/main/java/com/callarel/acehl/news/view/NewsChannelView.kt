/*
 * View callbacks for a channel screen: a channel list, an error message, and loading and empty
 * states.
 */
package com.callarel.acehl.news.view

import com.callarel.acehl.news.response.NewsCategoryEntity

interface NewsChannelView {
    fun showChannels(channels: List<NewsCategoryEntity>)

    fun showError(msg: String)

    fun hideLoading()

    fun showLoading()

    fun showEmpty()
}
