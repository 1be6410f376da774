package com.callarel.acehl.mission.response

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ETaskLog(val appName: String? = null, val status: Int = 0, override val itemType: Int = 1) : MultiItemEntity
