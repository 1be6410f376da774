/*
 * Carries no payload, only the fields inherited from BaseResponse.
 */
package com.callarel.acehl.mission.response

import com.callarel.acehl.base.response.BaseResponse

class ETaskFirstSubmitResponse : BaseResponse()
