/*
 * Callbacks for the mission screen: loading, the mission list, the daily task with an
 * onlyDailyTask flag, sign-in days, sign and daily task rewards as integers, and carousel strings.
 */
package com.callarel.acehl.mission.view

import com.callarel.acehl.mission.response.MissionResponse
import com.callarel.acehl.mission.response.SignResponse

interface MissionView {
    fun showLoading()
    fun hideLoading()
    fun showMissions(missions: List<MissionResponse.Mission>)
    fun showDailyTask(dailyTask: MissionResponse.DailyTask, onlyDailyTask: Boolean)
    fun showSignList(signlist: List<SignResponse.SignDay>)
    fun showSignReward(reward: Int)
    fun showCarousels(carousels: List<String>)
    fun showDailyTaskReward(reward: Int)
}
