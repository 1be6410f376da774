/*
 * A BaseResponse subclass with no fields of its own.
 */
package com.callarel.acehl.news.response

import com.callarel.acehl.base.response.BaseResponse

class RecommendNewsResponse : BaseResponse()
