/*
 * Binds news categories into a list of toggleable channel labels and keeps the chosen ones in
 * selectedChannels, which callers read. Category 2 is forced selected and added to that list when
 * its row is bound.
 */
package com.callarel.acehl.splash.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R
import com.callarel.acehl.news.response.NewsCategoryEntity

class NewsChannelRvAdapter(dataList:List<NewsCategoryEntity>): BaseQuickAdapter<NewsCategoryEntity, BaseViewHolder>(R.layout.layout_news_channel_item,dataList) {
    public var selectedChannels= ArrayList<NewsCategoryEntity>()
    override fun convert(holder: BaseViewHolder?, item: NewsCategoryEntity?) {
        item?.apply {
            val mChannelTv=holder?.getView<TextView>(R.id.mChannelTv)
            // Category 2 is always selected and cannot be toggled
            if (catId==2){
                mChannelTv?.isSelected=true
                mChannelTv?.isEnabled=false
                // The contains check keeps repeated binds of the same row from adding it twice.
                if (!selectedChannels.contains(this)){
                    selectedChannels.add(this)
                }
            }else{
                mChannelTv?.isSelected=isSelected
            }
            holder?.setText(R.id.mChannelTv,catName)
        }
    }
}
