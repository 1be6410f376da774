/*
 * Wraps an email verification reply: the base code and msg plus VerifyEmailData.
 */
package com.callarel.acehl.userDetail.response

import com.callarel.acehl.base.response.BaseResponse

class VerifyEmailResponse internal constructor(
    code: Int,
    msg: String,
    val data: VerifyEmailData
)
    : BaseResponse( code, msg)
