/*
 * Adds no fields to BaseResponse; only code and message arrive.
 */
package com.callarel.acehl.community.bean

import com.callarel.acehl.base.response.BaseResponse

class SearchGetUserBean : BaseResponse()
