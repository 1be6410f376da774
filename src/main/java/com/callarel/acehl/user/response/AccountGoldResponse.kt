/*
 * Server reply wrapping the user's gold balance as BalanceData.
 */
package com.callarel.acehl.user.response

import com.callarel.acehl.base.response.BaseResponse

class AccountGoldResponse(val data: BalanceData) : BaseResponse()
