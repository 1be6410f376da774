package com.callarel.acehl.user.response

data class NoticeInfo(
    val noticeId: String = "",
    val title: String? = null,
    val time: String? = null,
    val url: String = ""
)
