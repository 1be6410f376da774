/*
 * Screen contract for paged exchange history: two loading indicators, and records that either
 * replace or extend the list.
 */
package com.callarel.acehl.wallet.view

import com.callarel.acehl.wallet.response.ExchangeRecordResponse

interface ExchangeHistoryView {
    fun showRefreshing()
    fun hideRefreshing()
    fun showLoadMore()
    fun hideLoadMore()
    fun showRecords(data: ExchangeRecordResponse)
    fun appendRecords(data: ExchangeRecordResponse)
}
