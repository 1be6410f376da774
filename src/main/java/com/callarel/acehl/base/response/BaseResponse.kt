/*
 * Code and message fields, defaulting to 0 and null, that the response beans extend.
 */
package com.callarel.acehl.base.response

open class BaseResponse(var code: Int = 0, var msg: String? = null)
