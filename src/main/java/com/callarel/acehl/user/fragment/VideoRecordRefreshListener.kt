package com.callarel.acehl.user.fragment

import com.scwang.smartrefresh.layout.kernel.j
import com.scwang.smartrefresh.layout.c.b_2
import kotlinx.android.synthetic.main.fragment_video_record.*

class VideoRecordRefreshListener(private val fragment: VideoRecordFragment) : b_2 {
    override fun a(it: j) {
        // After the final page, no request is sent. Load-more is finished and the placeholder row
        // is appended.
        if (fragment.lastPageReached) {
            fragment.finishLoadMore()
            fragment.addPlaceholder()
            fragment.mVideoRecordRefreshLayout.b(false)
        } else {
            // Continues from the last loaded video id with mode 1.
            fragment.videoPresenter?.loadVideoHistory(fragment.lastVideoId, 1)
        }
    }
}
