/*
 * Shows saved search terms. The given set is copied into a new list, so later changes to the set
 * do not reach the adapter, and rows follow the set's iteration order.
 */
package com.callarel.acehl.community.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R

class SearchHistoryGridRvAdapter(set: MutableSet<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_search_history_item, set?.toMutableList()) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_history, item!!)
    }
}
