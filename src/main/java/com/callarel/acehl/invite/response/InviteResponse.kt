/*
 * Wraps the invite info and its notice lines; data may be null.
 */
package com.callarel.acehl.invite.response

import com.callarel.acehl.base.response.BaseResponse

class InviteResponse(val data: Data?) : BaseResponse() {
    class Data(val info: InviteInfo, val inviteNotice: List<String>)
}
