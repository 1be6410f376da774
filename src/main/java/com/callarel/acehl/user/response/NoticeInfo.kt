/*
 * One announcement row; NoticeRvAdapter draws type 1 as a row and type 2 as the footer, and the
 * default is 1.
 */
package com.callarel.acehl.user.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class NoticeInfo(
    val noticeId: String = "",
    val title: String? = null,
    val time: String? = null,
    val url: String = "",
    @get:JvmName("itemTypeValue") val itemType: Int = 1
) : MultiItemEntity {
    override fun getItemType() = itemType
}
