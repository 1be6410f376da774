/*
 * Wraps one NewsBeanEntity inside data, under the shared base response fields.
 */
package com.callarel.acehl.invite.response

import com.callarel.acehl.base.response.BaseResponse
import com.callarel.acehl.news.response.NewsBean

class SingleNewsResponse(val data: Data) : BaseResponse() {
    class Data(val news: NewsBean.NewsBeanEntity)
}
