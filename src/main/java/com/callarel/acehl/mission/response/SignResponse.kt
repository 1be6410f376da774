/*
 * The sign-in days, each with its reward and signed flag, plus the reward just earned.
 */
package com.callarel.acehl.mission.response

import com.callarel.acehl.base.response.BaseResponse

class SignResponse(val data: Data) : BaseResponse() {
    class Data(val signlist: List<SignDay>, val reward: Int)

    class SignDay(val day: Int, val reward: Int, val signed: Boolean)
}
