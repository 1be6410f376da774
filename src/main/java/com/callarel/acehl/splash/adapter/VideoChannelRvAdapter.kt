/*
 * Binds video categories into channel labels and keeps the chosen ones in selectedChannels.
 * Category 8 is forced selected and added when its row is bound, and getSelectedCatIds reduces the
 * list to ids.
 */
package com.callarel.acehl.splash.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.callarel.acehl.R
import com.callarel.acehl.video.response.VideoCategoryEntity

class VideoChannelRvAdapter(dataList:List<VideoCategoryEntity>): BaseQuickAdapter<VideoCategoryEntity, BaseViewHolder>(R.layout.layout_news_channel_item,dataList) {
    public var selectedChannels=ArrayList<VideoCategoryEntity>()
    override fun convert(holder: BaseViewHolder?, item: VideoCategoryEntity?) {
        item?.apply {
            val mChannelTv=holder?.getView<TextView>(R.id.mChannelTv)
            // Category 8 is always selected and cannot be toggled
            if (catId==8){
                mChannelTv?.isSelected=true
                mChannelTv?.isEnabled=false
                if (!selectedChannels.contains(this)){
                    selectedChannels.add(this)
                }
            }else{
                mChannelTv?.isSelected=isSelected
            }
            holder?.setText(R.id.mChannelTv,catName)
        }
    }

    /**
     * Keeps list order: for example, channels with catIds 8 and 3 give [8, 3]. Category 8 appears
     * only after its row has been bound.
     */
    fun getSelectedCatIds():ArrayList<Int>{
        val selectedCatIds=ArrayList<Int>()
        selectedChannels.forEach {
            selectedCatIds.add(it.catId)
        }
        return selectedCatIds
    }
}
