/*
 * Callbacks a presenter uses to deliver recommended videos, collect success, reward warnings and
 * messages, and reward amounts.
 */
package com.callarel.acehl.video.view

import com.callarel.acehl.video.response.RecommendVideoResponse

interface RecommendView {
    fun showRecommendVideos(response: RecommendVideoResponse)

    fun onCollectSuccess()

    /**
     * Shows the server's warning message.
     */
    fun showRewardWarning(msg: String)

    fun showRewardMessage(msg: String)

    fun showReward(reward: Int)
}
