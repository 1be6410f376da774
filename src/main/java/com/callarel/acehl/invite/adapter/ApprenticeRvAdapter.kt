/*
 * Binds a mixed list of ranked RanksInfo rows and a closing no-more-data row, picking each row's
 * layout by the item's type code. Ranked rows show rank, name and gold, and report taps on their
 * share icon as child clicks.
 */
package com.callarel.acehl.invite.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.callarel.acehl.R
import com.callarel.acehl.invite.response.RanksInfo

class ApprenticeRvAdapter(
    data: List<MultiItemEntity>
) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * These codes must match the item type each entity returns, since init maps 1 and 2 to the two
     * layouts.
     */
    private val apprenticeItemType = 1
    private val noMoreDataType = 2

    init {
        addItemType(apprenticeItemType, R.layout.layout_apprentice_item)
        addItemType(noMoreDataType,R.layout.layout_no_more_data)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        // The cast runs before the type check, so every item handed to this adapter must be a
        // RanksInfo or null.
        val itemData = item as RanksInfo?
        val itemViewType = helper?.itemViewType?:return
        when (itemViewType) {
            apprenticeItemType -> {
                itemData?.let {
                    // Rank is the item's index in the whole data list plus one, so the item at
                    // index 0 shows 1.
                    helper.setText(R.id.mRankNum, (data.indexOf(it) + 1).toString())
                    helper.setText(R.id.mRankNickname, it!!.name)
                    helper.setText(R.id.mRankCoin, it.gold)
                }
                // Tap on the share icon reaches the adapter's item-child click listener, not the
                // item click listener.
                helper.addOnClickListener(R.id.mShareIv)
            }
            noMoreDataType->{
                helper.setText(
                    R.id.tv_no_more_data,
                    mContext.resources.getString(R.string.common_no_more_data)
                )
            }
        }
    }
}
