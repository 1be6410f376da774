/*
 * Binds MultiItemEntity rows to two layouts: reward entries, whose image, description, time and
 * reward text fill layout_income_item, and a no-more-data row. The base quick adapter picks the
 * layout from each item's type.
 */
package com.callarel.acehl.user.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.callarel.acehl.R
import com.callarel.acehl.user.response.RewardLog
import com.callarel.acehl.util.ImageLoader

class IncomeRvAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Type codes registered in init; convert binds only these two.
     */
    private val itemTypeIncome: Int = 1

    private val itemTypeNoMore:Int = 2

    init {
        addItemType(itemTypeIncome,R.layout.layout_income_item)
        addItemType(itemTypeNoMore,R.layout.layout_no_more_data)
    }

    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        // Every item is cast to RewardLog, including the no-more-data row, so each item must be a
        // RewardLog or null.
        val bean = item as RewardLog?

        when (holder?.itemViewType) {
            itemTypeIncome -> {
                holder.let {
                    ImageLoader.loadImageWithPlaceholder(mContext,bean?.image!!,R.drawable.image_error_default,holder.getView(R.id.mIncomeIv))
                    it.setText(R.id.mIncomeDesc,bean.description)
                    it.setText(R.id.mIncomeTimeTv,bean.createTime)
                    it.setText(R.id.mIncomeAmountTv,bean.reward)
                }
            }
            itemTypeNoMore -> {
                holder?.apply {
                    setText(R.id.tv_no_more_data,mContext.resources.getString(R.string.common_no_more_data))
                }
            }
        }
    }
}
