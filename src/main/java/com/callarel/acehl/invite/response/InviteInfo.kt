/*
 * Holds the invite state: reward, invite count, code, disabled flag, share URL and treasuresTime.
 */
package com.callarel.acehl.invite.response

data class InviteInfo(
    val treasuresTime: Long,
    val inviteReward: Int,
    val inviteNumber: Int,
    val inviteCoder: String,
    val disabled: Boolean,
    val shareUrl: String
)
