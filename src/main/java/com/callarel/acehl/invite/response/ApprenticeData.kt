/*
 * One page of apprentice rankings, plus the page number to request next.
 */
package com.callarel.acehl.invite.response

class ApprenticeData(val ranks: List<RanksInfo>, val nextPage: Int)
