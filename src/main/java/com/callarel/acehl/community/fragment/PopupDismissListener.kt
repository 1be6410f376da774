/*
 * Restores full window alpha whenever the row popup menu closes.
 */
package com.callarel.acehl.community.fragment

import android.widget.PopupWindow

class PopupDismissListener(private val fragment: CommunityPageFragment) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        CommunityPageFragment.resetWindowAlpha(fragment)
    }
}
