/*
 * Community tab for text posts: newInstance stores tab id 4 in the arguments, initViews reads it
 * back as pageType, and initData has the presenter load text.
 */
package com.callarel.acehl.community.fragment.page

import android.os.Bundle
import com.callarel.acehl.community.view.CommunityView
import com.callarel.acehl.community.fragment.CommunityPageFragment
import com.callarel.acehl.community.presenter.CommunityPresenter

/**
 * 文字页签页
 */
class TextPageFragment: CommunityPageFragment(), CommunityView {

    override fun initViews() {
        pageType = arguments?.get("KEY_TAB_ID") as Int
        super.initViews()
    }

    override fun initData() {
        (presenter as CommunityPresenter?)?.loadText()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Fills in the arguments that initViews requires, so the cast there finds an Int.
         */
        fun newInstance(): CommunityPageFragment = TextPageFragment().apply {
            arguments = Bundle().apply {
                putInt("KEY_TAB_ID", 4)
            }
        }
    }
}
