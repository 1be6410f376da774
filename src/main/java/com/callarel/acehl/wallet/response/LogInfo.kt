/*
 * One exchange history entry with all strings nullable; type 2 turns it into the end-marker row in
 * ExchangeRecordRvAdapter.
 */
package com.callarel.acehl.wallet.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class LogInfo(
    val name: String? = null,
    val gold: String? = null,
    val status: String? = null,
    val createTime: String? = null,
    val type: Int = 1
) : MultiItemEntity {
    override fun getItemType() = type
}
