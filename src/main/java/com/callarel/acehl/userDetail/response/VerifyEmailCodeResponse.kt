/*
 * Wraps a verification-code reply: the base code and msg plus VerifyCodeData.
 */
package com.callarel.acehl.userDetail.response

import com.callarel.acehl.base.response.BaseResponse

class VerifyEmailCodeResponse internal constructor(
    code: Int,
    msg: String,
    val data: VerifyCodeData
)
    : BaseResponse( code, msg)
