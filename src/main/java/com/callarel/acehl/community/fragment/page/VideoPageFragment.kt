/*
 * Community tab that loads videos through the presenter, then wires the inherited scroll listener
 * and video autoplay, and releases players on pause.
 */
package com.callarel.acehl.community.fragment.page

import cn.jzvd.Jzvd
import com.callarel.acehl.community.view.CommunityView
import com.callarel.acehl.community.fragment.CommunityPageFragment
import com.callarel.acehl.community.presenter.CommunityPresenter

/**
 * 视频页面
 */
class VideoPageFragment: CommunityPageFragment(), CommunityView {

    override fun initViews() {
        pageType = arguments?.get("KEY_TAB_ID") as Int
        super.initViews()
    }

    override fun initData() {
        (presenter as CommunityPresenter?)?.loadVideo()
        initScrollListener()
        setupVideoAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        // Releases all Jzvd players so no video keeps playing after the page is paused.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
