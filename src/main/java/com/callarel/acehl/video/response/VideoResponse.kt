/*
 * Server reply wrapping one page of videos.
 */
package com.callarel.acehl.video.response

import com.callarel.acehl.base.response.BaseResponse

class VideoResponse(val data: VideoData) : BaseResponse()
