package com.callarel.acehl.util

import android.widget.RelativeLayout

object ViewUtil {
    /**
     * Lays out and redraws the view after its children changed.
     */
    fun refreshView(view: RelativeLayout) {
        view.requestLayout()
        view.invalidate()
    }
}
