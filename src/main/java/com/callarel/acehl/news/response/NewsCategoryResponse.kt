/*
 * Server reply with a list of news categories; data and the list may each be null.
 */
package com.callarel.acehl.news.response

import com.callarel.acehl.base.response.BaseResponse

class NewsCategoryResponse(val data: Data?) : BaseResponse() {
    class Data(val categories: List<NewsCategoryEntity>?)
}
