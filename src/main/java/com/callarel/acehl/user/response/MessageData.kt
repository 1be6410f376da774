/*
 * Messages and notices, where either list may be null, plus an integer noticeSize.
 */
package com.callarel.acehl.user.response

class MessageData(val messages: List<MessageInfo>?, val notice: List<NoticeInfo>?, val noticeSize: Int)
