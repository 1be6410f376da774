/*
 * Server reply carrying one integer reward amount in data.
 */
package com.callarel.acehl.news.response

import com.callarel.acehl.base.response.BaseResponse

class RewardResponse(val data: Data) : BaseResponse() {
    class Data(val reward: Int)
}
