/*
 * Gives the screen size and converts dp to pixels from the system display metrics; dp2px rounds to
 * nearest, so 10 dp at density 2.75 gives 28.
 */
package com.callarel.acehl.util

import android.content.res.Resources

object ScreenUtils {

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
