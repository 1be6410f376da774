/*
 * Screen contract for redeeming; the last three callbacks have empty defaults, so implementers
 * override only the ones they need.
 */
package com.callarel.acehl.wallet.view

import com.callarel.acehl.wallet.response.RedeemItemResponse

interface RedeemView {
    fun showLoading()
    fun hideLoading()
    fun showRedeemItem(data: RedeemItemResponse)
    fun showRedeemSuccess() {}
    fun onRedeemDataEmpty() {}
    fun onQrcodeUploaded() {}
}
