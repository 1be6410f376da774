/*
 * Wraps the RewardBoxData returned when a box is opened.
 */
package com.callarel.acehl.invite.response

import com.callarel.acehl.base.response.BaseResponse

class OpenBoxResponse(val data: RewardBoxData) : BaseResponse()
