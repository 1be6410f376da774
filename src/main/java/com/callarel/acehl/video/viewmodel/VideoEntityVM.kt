package com.callarel.acehl.video.viewmodel

import com.callarel.acehl.ad.admodel.GLNativeADModel
import com.callarel.acehl.video.response.VideoEntity
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A video row or an ad row: vmType 1 video, 2 footer, 5/6/7 an AdMob, Facebook or other ad.
 */
class VideoEntityVM : MultiItemEntity {
    var entityItem: VideoEntity? = null
    var vmType = 1
    var ad: GLNativeADModel? = null

    override fun getItemType() = vmType

    fun setVmTypeIfAdNotNull() {
        vmType = when (ad?.adFrom ?: return) {
            "GLADFromAdMob" -> 5
            "GLADFromFaceBook" -> 6
            else -> 7
        }
    }
}
