/*
 * One page of videos, plus a flag telling whether it is the last page.
 */
package com.callarel.acehl.video.response

data class VideoData(val videos: List<VideoEntity>, val isLast: Boolean)
