/*
 * Carries no payload, only the fields inherited from BaseResponse.
 */
package com.callarel.acehl.invite.response

import com.callarel.acehl.base.response.BaseResponse

class OpenRewardBoxResponse : BaseResponse()
