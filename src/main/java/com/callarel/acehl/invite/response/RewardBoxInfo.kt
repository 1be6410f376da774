/*
 * The title, content, highlight, action title and id of a reward box.
 */
package com.callarel.acehl.invite.response

class RewardBoxInfo(
    val title: String,
    val content: String,
    val highlight: String,
    val actionTitle: String,
    val infoId: String
)
