/*
 * Wraps a follow-list response: one page of entries plus an isLast paging flag.
 */
package com.callarel.acehl.community.bean

import com.callarel.acehl.base.response.BaseResponse

data class UserFollowBean(val data: Data) : BaseResponse() {

    data class Data(val isLast: Boolean, val list: List<FollowInfoBean>)

}
