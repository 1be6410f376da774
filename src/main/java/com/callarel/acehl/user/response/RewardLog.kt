/*
 * One reward log row; type 1 is a record, and IncomeRecordActivity adds RewardLog(itemType = 2) as
 * the end footer.
 */
package com.callarel.acehl.user.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RewardLog(
    val image: String? = null,
    val description: String? = null,
    val createTime: String? = null,
    val reward: String? = null,
    @get:JvmName("itemTypeValue") val itemType: Int = 1
) : MultiItemEntity {
    override fun getItemType() = itemType
}
