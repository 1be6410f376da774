/*
 * Binds the exchange history to a list: LogInfo.type picks the row layout, and each row gets
 * either the record fields or the end-of-list text.
 */
package com.callarel.acehl.wallet.adapter

import com.callarel.acehl.R
import com.callarel.acehl.wallet.response.LogInfo
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Exchange log rows (type 1) and the end marker (type 2).
 */
class ExchangeRecordRvAdapter(data: MutableList<LogInfo>) : BaseMultiItemQuickAdapter<LogInfo, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.layout_exchange_record_item)
        addItemType(2, R.layout.layout_no_more_data)
    }

    override fun convert(helper: BaseViewHolder?, item: LogInfo?) {
        helper ?: return
        // End-marker rows carry no record data, so only the fixed text is set.
        if (helper.itemViewType == 2) {
            helper.setText(R.id.tv_no_more_data, mContext.getString(R.string.common_no_more_data))
            return
        }
        // A null item clears all four fields.
        helper.setText(R.id.mRecordNameTv, item?.name)
            .setText(R.id.mRecordGoldTv, item?.gold)
            .setText(R.id.mRecordStatusTv, item?.status)
            .setText(R.id.mRecordTimeTv, item?.createTime)
    }
}
