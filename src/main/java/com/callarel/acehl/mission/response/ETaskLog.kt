package com.callarel.acehl.mission.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ETaskLog(val appName: String? = null, val status: Int = 0, @get:JvmName("itemTypeValue") val itemType: Int = 1) : MultiItemEntity {
    override fun getItemType() = itemType
}
