/*
 * Wraps the reward amount returned for inviting a friend.
 */
package com.callarel.acehl.invite.response

import com.callarel.acehl.base.response.BaseResponse

class InviteFriendResponse(val data: Data) : BaseResponse() {
    class Data(val reward: Int)
}
