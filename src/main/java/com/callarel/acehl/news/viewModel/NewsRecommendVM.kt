/*
 * Wraps one row of recommended news, holding either a recommendation or a native ad, and gives its
 * row type to a multi-type adapter via getItemType. The type starts at 1 and changes only through
 * vmType or setVmTypeIfAdNotNull, which reads the ad's source and so needs ad set first.
 */
package com.callarel.acehl.news.viewModel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.callarel.acehl.ad.admodel.GLNativeADModel
import com.callarel.acehl.news.response.NewsDetailResponse

class NewsRecommendVM : MultiItemEntity {
    private var type = 1
    private var mRecommendNewsInfo: NewsDetailResponse.RecommendNewsInfo? = null
    private var adNative: GLNativeADModel? = null

    override fun getItemType(): Int {
        return type
    }

    // 5 = AdMob ad item, 6 = Facebook ad item, 7 = any other ad item
    fun setVmTypeIfAdNotNull() {
        // With no ad set this does nothing, so a type set earlier through vmType is kept.
        if (adNative != null) {
            when (adNative!!.adFrom) {
                "GLADFromAdMob" ->
                    type = 5
                "GLADFromFaceBook" ->
                    type = 6
                else -> type = 7
            }
        }
    }

    var vmType: Int
        get() = type
        set(type) {
            this.type = type
        }

    var entityItem: NewsDetailResponse.RecommendNewsInfo?
        get() {
            return mRecommendNewsInfo
        }
        set(item) {
            this.mRecommendNewsInfo = item
        }

    var ad: GLNativeADModel?
        get() {
            return adNative
        }
        set(ad) {
            this.adNative = ad
        }
}
