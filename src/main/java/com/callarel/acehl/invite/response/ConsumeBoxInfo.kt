/*
 * The text fields and action type used to show a consume box.
 */
package com.callarel.acehl.invite.response

class ConsumeBoxInfo(
    val actionType: Int,
    val actionTitle: String,
    val content: String,
    val highlight: String,
    val remarks: String,
    val title: String
)
