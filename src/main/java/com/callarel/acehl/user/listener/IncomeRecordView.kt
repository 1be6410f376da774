/*
 * Callbacks for the income screen: refresh and load-more indicators, the empty view, and the first
 * or further pages of records.
 */
package com.callarel.acehl.user.listener

import com.callarel.acehl.user.response.IncomeResponse

interface IncomeRecordView {
    fun showRefreshing()
    fun hideRefresh()
    fun showLoadingMore()
    fun hideLoadMore()
    fun showEmpty()
    fun hideEmpty()
    fun showRecords(data: IncomeResponse.IncomeData)
    fun showMoreRecords(data: IncomeResponse.IncomeData)
}
