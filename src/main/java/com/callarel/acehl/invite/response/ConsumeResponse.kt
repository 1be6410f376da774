/*
 * Wraps a consume box's info; data may be null in the payload.
 */
package com.callarel.acehl.invite.response

import com.callarel.acehl.base.response.BaseResponse

class ConsumeResponse(val data: Data?) : BaseResponse() {
    class Data(val info: ConsumeBoxInfo)
}
