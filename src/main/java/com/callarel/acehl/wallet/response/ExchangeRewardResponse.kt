/*
 * Reply to an exchange request; it adds nothing to BaseResponse.
 */
package com.callarel.acehl.wallet.response

import com.callarel.acehl.base.response.BaseResponse

class ExchangeRewardResponse : BaseResponse()
