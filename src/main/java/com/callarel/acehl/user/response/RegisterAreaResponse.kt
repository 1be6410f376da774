/*
 * Server reply with a list of countries, which may be null.
 */
package com.callarel.acehl.user.response

import com.callarel.acehl.base.response.BaseResponse

class RegisterAreaResponse(val data: Data) : BaseResponse() {
    class Data(val country: List<Country>?)
}
