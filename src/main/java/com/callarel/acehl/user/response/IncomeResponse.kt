/*
 * One page of reward log rows with nextPage, where IncomeRecordActivity treats 0 as the last page.
 */
package com.callarel.acehl.user.response

import com.callarel.acehl.base.response.BaseResponse

class IncomeResponse(val data: IncomeData) : BaseResponse() {
    class IncomeData(val rewardLog: List<RewardLog>, val nextPage: Int)
}
