/*
 * Response of a followed-user search, holding the matching users.
 */
package com.callarel.acehl.community.bean

import com.callarel.acehl.base.response.BaseResponse

class SearchFollowBean(val data: Data?) : BaseResponse() {
    class Data(val result: MutableList<FollowInfoBean>)
}
