/*
 * Handles load-more for the video history: it asks for the page after lastVideoId, or ends paging
 * once the final page has been flagged.
 */
package com.callarel.acehl.user.fragment

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_video_record.*

class VideoRecordRefreshListener(private val fragment: VideoRecordFragment) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The last page is already loaded, so this stops the footer, adds the end placeholder and
        // disables load-more, so this runs only once.
        if (fragment.lastPageReached) {
            fragment.hideLoadMoreLoading()
            fragment.addPlaceholder()
            fragment.mVideoRecordRefreshLayout.setEnableLoadMore(false)
        } else {
            fragment.videoPresenter?.loadVideoHistory(fragment.lastVideoId, 1)
        }
    }
}
