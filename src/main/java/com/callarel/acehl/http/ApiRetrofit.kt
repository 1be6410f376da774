/*
 * Holds one shared instance that offers a Retrofit service for the Api interface and a raw
 * asynchronous GET helper. Both send their requests through CLIENT from BaseApiRetrofit. The
 * Retrofit service is built only on first access to API. httpGet reports every outcome through
 * exactly one of its two callbacks.
 */
package com.callarel.acehl.http

import com.google.gson.GsonBuilder
import com.callarel.acehl.a.AppUrls
import com.callarel.acehl.http.base.BaseApiRetrofit
import com.callarel.acehl.util.LogUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.IOException

class ApiRetrofit :
    BaseApiRetrofit() {
    /**
     * Retrofit tries converter factories in the order added, so String and primitive bodies go to
     * the scalars converter and everything else to Gson.
     */
    val API: Api by lazy {
        // Lenient mode lets Gson accept loosely formed JSON instead of failing the parse.
        val gson = GsonBuilder().setLenient().create()
        Retrofit.Builder()
            .baseUrl(AppUrls.baseUrl)
            .client(CLIENT)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson)).build().create(Api::class.java)
    }

    /**
     * Both callbacks run on OkHttp's background thread, so callers must switch threads before
     * touching views.
     */
    fun httpGet(url: String, onSuccessCallback: (String) -> Unit, onFailureCallback: () -> Unit) {
        val httpRequest = Request.Builder().url(url).build()
        CLIENT.newCall(httpRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onFailureCallback()
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    // Closing the unread response frees its connection before the early return.
                    response.close()
                    onFailureCallback()
                    LogUtil.log("httpGet failed ${response.code}")
                    return
                }
                // string() reads and closes the whole body and can be called only once per
                // response.
                val responseStr = response.body?.string()
                if (responseStr == null) {
                    LogUtil.log("httpGet failed response null")
                    onFailureCallback()
                } else {
                    onSuccessCallback(responseStr)
                }
            }
        })
    }

    companion object {
        /**
         * Both lazy layers resolve to the same single instance, created on first use of INSTANCE.
         */
        val INSTANCE: ApiRetrofit by lazy { InstanceHolder.instance }
    }

    private object InstanceHolder {
        val instance: ApiRetrofit = ApiRetrofit()
    }
}
