/*
 * Opens the report screen for the moment at position with its type, mid and position, then closes
 * the popup menu; position indexes the fragment's list as it is at click time.
 */
package com.callarel.acehl.community.fragment

import android.view.View
import android.widget.PopupWindow
import com.callarel.acehl.community.activity.WriteReportActivity
import android.view.View.OnClickListener

class ReportClickListener(
    private val fragment: CommunityPageFragment,
    private val position: Int,
    private val window: PopupWindow
): OnClickListener{

    override fun onClick(v: View?) {
        WriteReportActivity.launchActivity(
            fragment.activity!!,
            CommunityPageFragment.getMoments(fragment)[position].type!!,
            CommunityPageFragment.getMoments(fragment)[position].mid!!,position)
        CommunityPageFragment.dismissPopup(window)
    }
}
