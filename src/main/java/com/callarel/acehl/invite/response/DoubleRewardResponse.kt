/*
 * Wraps a DoubleRewardData payload in the shared base response fields.
 */
package com.callarel.acehl.invite.response

import com.callarel.acehl.base.response.BaseResponse

class DoubleRewardResponse(val data: DoubleRewardData) : BaseResponse()
