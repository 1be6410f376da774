/*
 * Handles taps in the news channel grid by toggling the tapped category and updating the adapter's
 * selectedChannels, which the finish button reads later.
 */
package com.callarel.acehl.splash.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.news.response.NewsCategoryEntity

internal class NewsItemClickListener(private val activity: ChannelSelectorActivity) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // the category with id 2 cannot be toggled
        if (activity.newsCategories[position].catId != 2) {
            val channelAdapter = activity.mNewsChannelAdapter
            val entity = channelAdapter.getData()[position] as NewsCategoryEntity
            // The flag and selectedChannels change together: selecting adds the entity and
            // deselecting removes it. After that the whole grid is redrawn.
            entity.isSelected = !entity.isSelected
            if (entity.isSelected) {
                channelAdapter.selectedChannels.add(entity)
            } else {
                channelAdapter.selectedChannels.remove(channelAdapter.getData()[position] as NewsCategoryEntity)
            }
            channelAdapter.notifyDataSetChanged()
        }
    }
}
