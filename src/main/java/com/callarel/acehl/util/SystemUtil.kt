/*
 * Returns the language code of the default locale, such as en.
 */
package com.callarel.acehl.util

import java.util.Locale

object SystemUtil {
    fun getSystemLanguage(): String = Locale.getDefault().language
}
