package com.callarel.acehl.video.view

import com.callarel.acehl.video.response.RecommendVideoResponse

interface RecommendView {
    fun showRecommendVideos(response: RecommendVideoResponse)

    fun onCollectSuccess()

    /**
     * This takes a message, while showErrorCode carries only a numeric code.
     */
    fun showRewardWarning(msg: String)

    fun showRewardMessage(msg: String)

    fun showReward(reward: Int)
}
