/*
 * A version-check response whose data checkAppUpdate passes to showUpdate when the code is 1.
 */
package com.callarel.acehl.splash.response

import com.callarel.acehl.base.response.BaseResponse

class UpdateResponse(code: Int, msg: String, val data: UpdateData) : BaseResponse(code, msg)
