/*
 * A submission row that also holds its review history. subItems is filled through addSubItem, and
 * those are the rows the audit adapter inserts below the submission when it is opened.
 */
package com.callarel.acehl.mission.response

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A submission (1), with its review history (3) as sub-items; 2 is the end footer.
 */
data class ETaskLog(val appName: String? = null, val status: Int = 0, val histories: List<History>? = null,
                    @get:JvmName("itemTypeValue") val itemType: Int = 1) : MultiItemEntity {
    override fun getItemType() = itemType

    /**
     * Marked transient, so serializers that skip transient fields leave it null; histories holds
     * the parsed list.
     */
    @Transient
    var subItems: MutableList<History>? = null

    fun addSubItem(history: History) {
        // The list is created on the first add.
        if (subItems == null) subItems = mutableListOf()
        subItems!!.add(history)
    }

    data class History(val time: String? = null, val remark: String? = null, @get:JvmName("itemTypeValue") val itemType: Int = 3) : MultiItemEntity {
        override fun getItemType() = itemType
    }
}
