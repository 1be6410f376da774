/*
 * Builds one OkHttpClient per instance, with a 15-second connect timeout and a 20-second read
 * timeout.
 */
package com.callarel.acehl.http.base

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

open class BaseApiRetrofit {
    val CLIENT: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
}
