/*
 * A server response that carries only the base code and msg, with no data payload.
 */
package com.callarel.acehl.splash.response

import com.callarel.acehl.base.response.BaseResponse

class SubmitChannelResponse(code: Int, msg: String) : BaseResponse(code, msg)
