/*
 * A serializable video item that also serves as a multi-type list row, with type 1 unless set.
 */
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
    @get:JvmName("itemTypeValue") val itemType: Int = 1
) : MultiItemEntity, Serializable {
    /**
     * The property getter is renamed so that it does not clash with this override.
     */
    override fun getItemType() = itemType
}
