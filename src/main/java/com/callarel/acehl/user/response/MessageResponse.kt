/*
 * Server reply wrapping a MessageData.
 */
package com.callarel.acehl.user.response

import com.callarel.acehl.base.response.BaseResponse

class MessageResponse(val data: MessageData) : BaseResponse()
