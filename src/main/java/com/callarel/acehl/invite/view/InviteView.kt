/*
 * Callbacks for showing invite info, a reward amount and loading state.
 */
package com.callarel.acehl.invite.view

import com.callarel.acehl.invite.response.InviteInfo

interface InviteView {

    fun showInviteInfo(info: InviteInfo)

    fun showReward(reward: Int)

    fun showLoading()

    fun hideLoading()
}
