/*
 * Response holding the hot search terms, when data is present.
 */
package com.callarel.acehl.community.bean

import com.callarel.acehl.base.response.BaseResponse

class HotSearchBean(val data: Data?) : BaseResponse() {
    class Data(val hotlist: MutableList<String>)
}
