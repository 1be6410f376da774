/*
 * Holds the gold amount granted by a double reward.
 */
package com.callarel.acehl.invite.response

class DoubleRewardData(val gold: Int)
