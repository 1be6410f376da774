package com.callarel.acehl.video.view

import com.callarel.acehl.video.response.RecommendVideoResponse

interface RecommendView {
    fun showRecommend(response: RecommendVideoResponse)

    fun onEmpty()

    /**
     * This takes a message, while showErrorCode carries only a numeric code.
     */
    fun onError(msg: String)

    fun onLoadError(msg: String)

    fun showErrorCode(errorCode: Int)
}
