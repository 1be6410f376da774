/*
 * The claimed prize's id, name and gold, and the spins left after the claim.
 */
package com.callarel.acehl.mission.response

import com.callarel.acehl.base.response.BaseResponse

class LuckyWheelRewardResponse(val data: Data) : BaseResponse() {
    class Data(val id: Int, val name: String, val gold: Int, val times: Int)
}
