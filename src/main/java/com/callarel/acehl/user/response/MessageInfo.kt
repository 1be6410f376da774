package com.callarel.acehl.user.response

data class MessageInfo(
    val messageId: String = "",
    val title: String? = null,
    val time: String? = null,
    val url: String = ""
)
