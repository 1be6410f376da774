/*
 * Serializes any object to JSON with a single Gson instance that is created lazily and shared.
 */
package com.callarel.acehl.util

import com.google.gson.Gson

object JsonSerializer {
    private val instance: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Gson()
    }

    fun <T> serialize(obj:T): String {
        return instance.toJson(obj)
    }
}
