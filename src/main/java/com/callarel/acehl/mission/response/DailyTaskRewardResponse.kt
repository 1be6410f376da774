/*
 * Wraps the gold reward from claiming a daily-task gold bag.
 */
package com.callarel.acehl.mission.response

import com.callarel.acehl.base.response.BaseResponse

class DailyTaskRewardResponse(val data: Data) : BaseResponse() {
    class Data(val reward: Int)
}
