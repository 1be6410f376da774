/*
 * Holds two activity helpers: one opens an image picker whose result returns to the activity under
 * requestCode, and one changes a window's opacity.
 */
package com.callarel.acehl.mission.util

import android.app.Activity

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.callarel.acehl.R
import com.callarel.acehl.util.ImageSaveUtil

object PictureHelper {

    @JvmStatic
    fun openPictureSelector(activity: Activity, maxSelectNum: Int, selectionMode: Int, requestCode: Int) {
        // At least one image must be chosen, and picked images are compressed and saved to the
        // directory from getLubanCacheDir.
        val model = PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .selectionMode(selectionMode)
                .previewImage(true)
                .isZoomAnim(true)
                .compress(true)
                .cropCompressQuality(90)
                .synOrAsy(true)
        model.compressSavePath(ImageSaveUtil.getLubanCacheDir())
                .glideOverride(160, 160)
                .isGif(false)
                .minimumCompressSize(600)
                .forResult(requestCode)

    }


    @JvmStatic
    fun setWindowAlpha(activity: Activity, alpha: Float) {
        val window = activity.window
        val lp = window.attributes
        lp.alpha = alpha
        // The edited attributes are assigned back to the window so that the new alpha takes
        // effect.
        activity.window.attributes = lp
    }
}
