/*
 * The mission list plus the daily task, whose gold bags each have an id, a need amount, a reward
 * and a status.
 */
package com.callarel.acehl.mission.response

import com.callarel.acehl.base.response.BaseResponse

class MissionResponse(val data: Data) : BaseResponse() {
    class Data(val missions: List<Mission>, val dailyTask: DailyTask)

    class Mission(val title: String, val content: String, val reward: Int, val status: Int)

    class DailyTask(val progress: Int, val goldBags: List<GoldBag>)

    class GoldBag(val id: Int, val need: Int, val reward: Int, val status: Int)
}
