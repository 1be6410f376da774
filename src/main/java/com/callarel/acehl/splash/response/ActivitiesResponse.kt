/*
 * A server response whose data is ActivitiesData, alongside the base code and msg.
 */
package com.callarel.acehl.splash.response

import com.callarel.acehl.base.response.BaseResponse

class ActivitiesResponse(code: Int, msg: String, val data: ActivitiesData) : BaseResponse(code, msg)
