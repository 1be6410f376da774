/*
 * BaseResponse whose optional data holds the user record and is null by default.
 */
package com.callarel.acehl.user.response

import com.callarel.acehl.base.response.BaseResponse

class UserResponse (code: Int, msg: String,val data: UserInfoHolder? = null):
    BaseResponse(code, msg)
