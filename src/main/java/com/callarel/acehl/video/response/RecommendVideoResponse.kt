/*
 * Server reply carrying a list of recommended videos and a collect flag.
 */
package com.callarel.acehl.video.response

import com.callarel.acehl.base.response.BaseResponse

class RecommendVideoResponse(val data: Data) : BaseResponse() {
    class Data(val videos: List<VideoEntity>, val collect: Boolean)
}
