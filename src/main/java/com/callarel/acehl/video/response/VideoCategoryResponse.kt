/*
 * The category list reply; both the data block and its list may be null.
 */
package com.callarel.acehl.video.response

import com.callarel.acehl.base.response.BaseResponse

class VideoCategoryResponse(val data: Data?) : BaseResponse() {
    class Data(val categories: List<VideoCategoryEntity>?)
}
