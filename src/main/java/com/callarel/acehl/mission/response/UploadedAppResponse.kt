/*
 * Wraps the names of tasks that can receive follow-up screenshots.
 */
package com.callarel.acehl.mission.response

import com.callarel.acehl.base.response.BaseResponse

class UploadedAppResponse(val data: Data) : BaseResponse() {
    class Data(val tasks: List<String>)
}
