/*
 * Binds the amounts a gift card can be exchanged for, one row per item showing its name and gold
 * cost.
 */
package com.callarel.acehl.wallet.adapter

import com.callarel.acehl.R
import com.callarel.acehl.wallet.response.ExchangeItemsInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SwitchAmountRvAdapter(data: MutableList<ExchangeItemsInfo>) :
    BaseQuickAdapter<ExchangeItemsInfo, BaseViewHolder>(R.layout.layout_switch_amount_item, data) {

    override fun convert(helper: BaseViewHolder?, item: ExchangeItemsInfo?) {
        item ?: return
        // Gold is an Int, so it is turned into text before it is set; a null item binds nothing.
        helper?.setText(R.id.mAmountNameTv, item.name)
            ?.setText(R.id.mAmountGoldTv, item.gold.toString())
    }
}
