/*
 * The user's gold balance and the gift cards available to redeem.
 */
package com.callarel.acehl.wallet.response

import com.callarel.acehl.base.response.BaseResponse

class RedeemItemResponse(val data: Data) : BaseResponse() {
    class Data(val gold: Int, val giftCards: List<GiftCardsInfo>)
}
