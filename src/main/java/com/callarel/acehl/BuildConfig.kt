/*
 * Holds a single compile-time Boolean flag, UrlConfig, fixed at true.
 */
package com.callarel.acehl

object BuildConfig {
    const val UrlConfig = true
}
