/*
 * Opens VideoDetailActivity for a tapped history row, handing it the whole VideoEntity taken from
 * videoList at the adapter position.
 */
package com.callarel.acehl.user.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.callarel.acehl.video.activity.VideoDetailActivity

class VideoRecordItemClickListener(private val fragment: VideoRecordFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Placeholder rows have an empty id, so tapping them does nothing.
        if (fragment.videoList[position].id != "") {
            fragment.startActivity(VideoDetailActivity.newIntent(
                    context = fragment.requireContext(),
                    video = fragment.videoList[position]))
        }
    }
}
