/*
 * Lists report reasons, where each item is a string resource id that setText turns into the row's
 * text.
 */
package com.callarel.acehl.community.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R

class ReportRvAdapter(itemTvList: List<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_report_recycle_item, itemTvList) {
    override fun convert(helper: BaseViewHolder?, item: Int?) {
        helper?.setText(R.id.tv_report_item, item!!)
    }
}
