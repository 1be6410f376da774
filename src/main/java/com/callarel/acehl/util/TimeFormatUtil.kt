/*
 * Formats seconds as hours, minutes and seconds: 3725 gives 01:02:05.
 */
package com.callarel.acehl.util

object TimeFormatUtil {
    /**
     * Seconds as HH:mm:ss.
     */
    fun formatSeconds(seconds: Int): String =
        String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
