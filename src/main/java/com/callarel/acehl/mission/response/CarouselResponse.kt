/*
 * Wraps the list of carousel text lines.
 */
package com.callarel.acehl.mission.response

import com.callarel.acehl.base.response.BaseResponse

class CarouselResponse(val data: Data) : BaseResponse() {
    class Data(val carousels: List<String>)
}
