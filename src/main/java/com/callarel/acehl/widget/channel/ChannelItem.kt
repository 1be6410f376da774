package com.callarel.acehl.widget.channel

import android.graphics.drawable.Drawable

/**
 * A channel in ChannelView: type 2 chosen, 1 not chosen; id is the category id.
 */
class ChannelItem(val name: String, var type: Int, var background: Drawable?, val id: Int) {
    val catId: Int
        get() = id
}
