/*
 * Sends the action named by the TextView's tag to the presenter with the moment's mid and
 * position, passing null for the last two arguments, then closes the popup menu.
 */
package com.callarel.acehl.community.fragment

import android.view.View
import android.view.View.OnClickListener
import android.widget.PopupWindow
import android.widget.TextView

class ShieldClickListener(
    private val fragment: CommunityPageFragment,
    private val textView: TextView,
    private val position: Int,
    private val window: PopupWindow
): OnClickListener{

    override fun onClick(v: View?) {
        CommunityPageFragment.getCommunityPresenter(fragment)
            ?.performAction(
                textView.tag.toString(), CommunityPageFragment.getMoments(fragment)[position].mid, position,null,null
            )
        CommunityPageFragment.dismissPopup(window)
    }
}
