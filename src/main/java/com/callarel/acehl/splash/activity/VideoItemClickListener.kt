/*
 * Handles taps in the video channel grid by toggling the tapped category and updating the
 * adapter's selectedChannels, which the finish button reads through getSelectedCatIds.
 */
package com.callarel.acehl.splash.activity

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.video.response.VideoCategoryEntity

internal class VideoItemClickListener(private val activity: ChannelSelectorActivity) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // the category with id 8 cannot be toggled
        if (activity.videoCategories[position].catId != 8) {
            val videoAdapter = activity.mVideoChannelAdapter
            val entity = videoAdapter.getData()[position] as VideoCategoryEntity
            // The flag and selectedChannels change together: selecting adds the entity and
            // deselecting removes it. After that the whole grid is redrawn.
            entity.isSelected = !entity.isSelected
            if (entity.isSelected) {
                videoAdapter.selectedChannels.add(entity)
            } else {
                videoAdapter.selectedChannels.remove(videoAdapter.getData()[position] as VideoCategoryEntity)
            }
            videoAdapter.notifyDataSetChanged()
        }
    }
}
