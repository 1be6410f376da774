package com.callarel.acehl.a

import com.callarel.acehl.BuildConfig

object AppUrls {

    /**
     * BuildConfig.UrlConfig picks the host; the system property acehl.baseUrl points it elsewhere
     * (the backend stand-in). Every URL below is built from baseUrl once, on first access.
     */
    val baseUrl = if (BuildConfig.UrlConfig) System.getProperty("acehl.baseUrl") ?: "https://api.service.example" else "http://192.168.2.190:8083"

    /**
     * Callers append the param value as is; nothing here encodes it.
     */
    val goldStoreUrl = baseUrl + "/new/goldStore?param="
    val couponsUrl = baseUrl + "/webStore/coupons?param="

    object AdImageUrls {
        val adPosImageUrl = baseUrl + "/view/eTask/example/android/adPosImg"
        val appStoreImageUrl = baseUrl + "/view/eTask/example/android/appStoreImg"
        val appRankImageUrl = baseUrl + "/view/eTask/example/android/appRankImg"
    }
}
