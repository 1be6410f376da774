/*
 * A ranking row for a multi-type list; getItemType returns its type field, which defaults to 1.
 */
package com.callarel.acehl.invite.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RanksInfo(
    val name: String? = null,
    val gold: String? = null,
    val shareUrl: String = "",
    val type: Int = 1
) : MultiItemEntity {
    override fun getItemType() = type
}
