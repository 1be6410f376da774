/*
 * Callbacks a lucky wheel screen offers its presenter: show or hide loading, the wheel data, a
 * message, or a reward.
 */
package com.callarel.acehl.mission.view

import com.callarel.acehl.mission.response.LuckyWheelResponse
import com.callarel.acehl.mission.response.LuckyWheelRewardResponse

interface LuckyWheelView {
    fun showLoading()
    fun hideLoading()
    fun showWheel(data: LuckyWheelResponse.Data)
    fun showMessage(msg: String)
    fun showReward(data: LuckyWheelRewardResponse.Data)
}
