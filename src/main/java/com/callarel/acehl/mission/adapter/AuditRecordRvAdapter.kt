/*
 * Shows a flat list of multi-type rows and expands a submission in place. Tapping a submission row
 * inserts its history rows right below it, and tapping it again removes them. The adapter edits
 * the same list it was given, and expanded records which submissions are currently open.
 */
package com.callarel.acehl.mission.adapter

import com.callarel.acehl.R
import com.callarel.acehl.mission.response.ETaskLog
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * The submissions (1), each opening and closing its review history (3) below it; 2 is the end
 * footer.
 */
class AuditRecordRvAdapter(private val items: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(items) {
    /**
     * Submissions whose histories are currently in the list; membership follows ETaskLog's
     * data-class equality.
     */
    private val expanded = mutableSetOf<ETaskLog>()

    /** Set when the rows were replaced: none of them is open. */
    var isRefreshed = false
        set(value) {
            field = value
            // Setting true empties the open set, since the new rows contain no inserted histories.
            if (value) expanded.clear()
        }

    init {
        addItemType(1, R.layout.layout_audit_record_item)
        addItemType(3, R.layout.layout_audit_history_item)
        addItemType(2, R.layout.layout_no_more_data)
        setOnItemClickListener { _, _, position -> toggle(position) }
    }

    /**
     * Footer and history rows are ignored, as is a submission with null subItems. For example,
     * opening the row at position 0 that has two histories puts them at positions 1 and 2.
     */
    private fun toggle(position: Int) {
        val log = items[position] as? ETaskLog ?: return
        val histories = log.subItems ?: return
        if (expanded.remove(log)) items.removeAll(histories) else {
            expanded.add(log)
            items.addAll(position + 1, histories)
        }
        // Refreshes the whole list, because the positions of the rows below have shifted.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (item) {
            is ETaskLog -> if (item.itemType == 1) {
                helper?.setText(R.id.mAuditAppTv, item.appName)
                // The status indexes the mission_audit_status string array.
                helper?.setText(R.id.mAuditStatusTv, mContext.resources.getStringArray(R.array.mission_audit_status)[item.status])
            } else helper?.setText(R.id.tv_no_more_data, mContext.resources.getString(R.string.common_no_more_data))
            is ETaskLog.History -> helper?.setText(R.id.mAuditHistoryTv, "${item.time}  ${item.remark}")
        }
    }
}
