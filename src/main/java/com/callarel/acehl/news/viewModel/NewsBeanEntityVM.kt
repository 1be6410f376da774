/*
 * Wraps one list row that holds either a news entry or a native ad, and gives its row type to a
 * multi-type adapter through getItemType. The type starts at 1. vmType can overwrite it directly.
 * setVmTypeIfAdNotNull derives it from the ad's source, so it must run after ad is set.
 */
package com.callarel.acehl.news.viewModel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.callarel.acehl.ad.admodel.GLNativeADModel
import com.callarel.acehl.news.response.NewsBean

class NewsBeanEntityVM : MultiItemEntity {
    /**
     * Read by getItemType. It stays 1 unless vmType is assigned or an ad is present when
     * setVmTypeIfAdNotNull runs.
     */
    private var type = 1
    private var mNewsBeanEntityItem: NewsBean.NewsBeanEntity? = null
    private var adNative: GLNativeADModel? = null
    private var obj: Any? = null
    /**
     * Null until setIsLast is called, so getIsLast can report three states.
     */
    private var isLast: Boolean? = null

    override fun getItemType(): Int {
        return type
    }

    // 5 = AdMob ad item, 6 = Facebook ad item, 7 = any other ad item
    fun setVmTypeIfAdNotNull() {
        if (adNative != null) {
            when (adNative!!.adFrom) {
                "GLADFromAdMob" -> type = 5
                "GLADFromFaceBook" -> type = 6
                else -> type = 7
            }
        }
    }

    var vmType: Int
        get() = type
        set(type) {
            this@NewsBeanEntityVM.type = type
        }

    var entityItem: NewsBean.NewsBeanEntity?
        get() {
            return mNewsBeanEntityItem
        }
        set(item) {
            this.mNewsBeanEntityItem = item
        }

    var ad: GLNativeADModel?
        get() {
            return adNative
        }
        set(ad) {
            this.adNative = ad
        }

    fun setIsLast(isLast: Boolean) {
        this.isLast = isLast
    }

    fun getIsLast(): Boolean? {
        return isLast
    }
}
