/*
 * Community tab that loads recommended posts through the presenter, then sets up scrolling and
 * video autoplay, and releases every Jzvd player on pause.
 */
package com.callarel.acehl.community.fragment.page

import cn.jzvd.Jzvd
import com.callarel.acehl.community.fragment.CommunityPageFragment
import com.callarel.acehl.community.presenter.CommunityPresenter

/**
 * 推荐页面
 */
class RecommendPageFragment: CommunityPageFragment() {

    override fun initViews() {
        pageType = arguments?.get("KEY_TAB_ID") as Int
        super.initViews()
    }

    override fun initData() {
        (presenter as CommunityPresenter?)?.loadRecommend()
        initScrollListener()
        setupVideoAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        // Stops and frees all Jzvd players, so playback ends once the page leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {

    }
}
