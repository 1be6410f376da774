/*
 * Singleton that passes native ad requests straight to AdHelper.getNativeAds and adds no logic of
 * its own.
 */
package com.callarel.acehl.ad.sdk.nativeads.manager

import com.callarel.acehl.ad.nativead.render.helper.AdHelper

class NativeAdManager private constructor() {

    fun getGLNativeADModels(placement: Int, count: Int) = AdHelper.getNativeAds(placement, count)

    companion object {
        private val instance = NativeAdManager()

        fun getInstance() = instance
    }
}
