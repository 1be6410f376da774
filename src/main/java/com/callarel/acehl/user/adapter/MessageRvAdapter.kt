/*
 * Binds notice rows and a no-more-data row from a list of MultiItemEntity items, each cast to
 * MessageInfo. A notice shows its title and time, plus a red dot unless the read flag that SpUtils
 * stores under its messageId is true.
 */
package com.callarel.acehl.user.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.callarel.acehl.R
import com.callarel.acehl.user.response.MessageInfo
import com.callarel.acehl.util.SpUtils

class MessageRvAdapter(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    private val itemTypeNotice:Int = 1
    private val itemTypeNoMore:Int = 2

    init {

        addItemType(itemTypeNotice,R.layout.layout_notice_item)
        addItemType(itemTypeNoMore,R.layout.layout_no_more_data)
    }

    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        val bean:MessageInfo? = item as MessageInfo?
        when(holder?.itemViewType){
            itemTypeNotice -> {
                // A missing or false flag leaves the red dot visible, so a notice counts as unread
                // until true is stored for its id.
                val isRead :Boolean? = SpUtils.getDefault().getBoolean(bean?.messageId)
                holder.getView<ImageView>(R.id.mRedPointIv).visibility = if (isRead == true) View.GONE else View.VISIBLE
                holder.setText(R.id.mNoticeTitle,bean?.title)
                holder.setText(R.id.mNoticeTimeTv,bean?.time)
                }

            itemTypeNoMore -> {
                holder.let {
                    it?.setText(R.id.tv_no_more_data,mContext.resources.getString(R.string.common_no_more_data))
                }
            }
        }
    }
}
