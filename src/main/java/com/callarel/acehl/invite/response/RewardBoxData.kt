/*
 * Holds a reward box's info together with its treasuresTime value.
 */
package com.callarel.acehl.invite.response

class RewardBoxData(val treasuresTime: Long, val info: RewardBoxInfo)
