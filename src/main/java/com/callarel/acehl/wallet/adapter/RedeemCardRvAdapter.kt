/*
 * Binds gift cards to list rows that show each card's name and image.
 */
package com.callarel.acehl.wallet.adapter

import android.widget.ImageView
import com.callarel.acehl.R
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.wallet.response.GiftCardsInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RedeemCardRvAdapter(data: MutableList<GiftCardsInfo>) :
    BaseQuickAdapter<GiftCardsInfo, BaseViewHolder>(R.layout.layout_redeem_card_item, data) {

    override fun convert(helper: BaseViewHolder?, item: GiftCardsInfo?) {
        item ?: return
        helper?.setText(R.id.mCardNameTv, item.name)
        // The image loads only when the card has an image URL; a null item binds nothing at all.
        item.image?.let { ImageLoader.loadImage(mContext, it, helper!!.getView<ImageView>(R.id.mCardIv)) }
    }
}
