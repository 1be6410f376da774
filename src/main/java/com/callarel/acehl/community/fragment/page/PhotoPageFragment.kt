/*
 * Community tab that takes its page type from the fragment arguments and has the presenter load
 * photos.
 */
package com.callarel.acehl.community.fragment.page

import com.callarel.acehl.community.view.CommunityView
import com.callarel.acehl.community.fragment.CommunityPageFragment
import com.callarel.acehl.community.presenter.CommunityPresenter

/**
 * 图集页面
 */
class PhotoPageFragment: CommunityPageFragment(), CommunityView {

    override fun initViews() {
        // Arguments must hold an Int under KEY_TAB_ID; if the arguments or the key are absent, the
        // cast throws.
        pageType = arguments?.get("KEY_TAB_ID") as Int
        super.initViews()
    }

    override fun initData() {
        (presenter as CommunityPresenter?)?.loadPhoto()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
