/*
 * Wraps one VideoEntity inside data, under the shared base response fields.
 */
package com.callarel.acehl.invite.response

import com.callarel.acehl.base.response.BaseResponse
import com.callarel.acehl.video.response.VideoEntity

class SingleVideoResponse(val data: Data) : BaseResponse() {
    class Data(val video: VideoEntity)
}
