/*
 * Shows hot search terms as a ranked list, numbering each row from its holder position and
 * colouring that number by rank.
 */
package com.callarel.acehl.community.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R

class SearchHotGridRvAdapter(list: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_hot_search_item, list) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // The first three positions each get their own colour, and every later position shares the
        // fourth colour.
        when (helper?.position) {
            0 -> {
                helper.setTextColor(R.id.tv_num, mContext.resources.getColor(R.color.color_EF0D31))
            }
            1 -> {
                helper.setTextColor(R.id.tv_num, mContext.resources.getColor(R.color.color_FD8F20))
            }
            2 -> {
                helper.setTextColor(R.id.tv_num, mContext.resources.getColor(R.color.color_FBCD14))
            }
            else -> {
                helper?.setTextColor(R.id.tv_num, mContext.resources.getColor(R.color.color_D2D2D2))
            }
        }
        // Ranks are shown one-based, so position 0 displays "1".
        helper?.setText(R.id.tv_num, (helper.position + 1).toString())
        helper?.setText(R.id.tv_title, item)
    }
}
