/*
 * Forwards each scroll change to one listener as the new vertical offset, after the base class has
 * handled it.
 */
package com.callarel.acehl.widget

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet

/**
 * A scroll view that reports its vertical scroll position.
 */
class VerticallScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    private var listener: OnVerticalScrollListener? = null

    /**
     * Holds a single listener; a later call replaces it.
     */
    fun setOnVertivalScrollListener(listener: OnVerticalScrollListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Horizontal offsets are dropped.
        listener?.onVerticalScroll(t)
    }

    interface OnVerticalScrollListener {
        fun onVerticalScroll(scrollY: Int)
    }
}
