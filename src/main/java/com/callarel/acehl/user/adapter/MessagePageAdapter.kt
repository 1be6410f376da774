/*
 * Supplies a ViewPager with two pages, a MessageFragment at position 0 and an AnnouncementFragment
 * at position 1; any other position also falls back to an AnnouncementFragment.
 */
package com.callarel.acehl.user.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.callarel.acehl.user.fragment.AnnouncementFragment
import com.callarel.acehl.user.fragment.MessageFragment

class MessagePageAdapter(manager: FragmentManager)
    : FragmentPagerAdapter(manager) {

    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> MessageFragment()
            1 -> AnnouncementFragment()
            else -> AnnouncementFragment()
        }
    }
}
