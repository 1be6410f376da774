package com.callarel.acehl.video.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class VideoEntity(
    val id: String = "",
    val imgUrl: String = "",
    val title: String = "",
    val url: String = "",
    val duration: String = "",
    val time: String = "",
    override val itemType: Int = 1
) : MultiItemEntity, Serializable
