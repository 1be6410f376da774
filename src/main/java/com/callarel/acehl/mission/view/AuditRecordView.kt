/*
 * Callbacks for a paged audit list: refresh and load-more animations, replacing or appending
 * records, and the empty view.
 */
package com.callarel.acehl.mission.view

import com.callarel.acehl.mission.response.ETaskAuditRecordData

interface AuditRecordView {
    fun showRefreshAnim()
    fun finishRefreshDelayed()
    fun showAuditRecords(result: ETaskAuditRecordData)
    fun showLoadMoreAnim()
    fun finishLoadMore()
    fun appendAuditRecords(result: ETaskAuditRecordData)
    fun showEmptyView()
    fun hideEmptyView()
}
