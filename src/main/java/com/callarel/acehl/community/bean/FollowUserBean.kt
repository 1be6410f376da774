/*
 * Response of a follow request, holding a status when data is present.
 */
package com.callarel.acehl.community.bean

import com.callarel.acehl.base.response.BaseResponse

class FollowUserBean(val data: Data?) : BaseResponse() {
    class Data(val status: Int)
}
