/*
 * The wheel's prizes, each with an id, name and gold, plus the number of spins left.
 */
package com.callarel.acehl.mission.response

import com.callarel.acehl.base.response.BaseResponse

class LuckyWheelResponse(val data: Data) : BaseResponse() {
    class Data(val items: List<Prize>, val times: Int)

    class Prize(val id: Int, val name: String, val gold: Int)
}
