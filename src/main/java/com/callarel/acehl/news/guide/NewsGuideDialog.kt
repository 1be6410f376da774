/*
 * Shows a news guide dialog that plays a Lottie animation picked by the device region, with two
 * buttons that both dismiss it. On API 24 and up the region comes from the first configured
 * locale, otherwise from the single legacy locale. CN gets the simplified assets, HK and TW the
 * traditional ones, and any other value, an empty country included, the English ones. The "not
 * again" button also stores 0 under a preference key before dismissing.
 */
package com.callarel.acehl.news.guide

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.callarel.acehl.R
import com.callarel.acehl.base.dialog.BaseDialog
import com.callarel.acehl.util.SpUtils

class NewsGuideDialog(
    context: Context
) : BaseDialog(context, R.style.dialog_news_guide) {

    /**
     * When true, applyNotAgainVisibility hides the "not again" text; when false, that text keeps
     * its layout visibility.
     */
    public var hideNotAgain = false

    override fun applyNotAgainVisibility() {
        if (hideNotAgain) findViewById<TextView>(R.id.tv_toast_not_again).visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_news_hong_bao_guide
    }

    /**
     * Shadows the constructor parameter; initViews sets it from getContext.
     */
    private var context: Context? = null
    override fun initViews() {
        context = getContext()
        val config = context?.resources?.configuration
        var country = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = config?.locales?.get(0)?.country ?: ""
        } else {
            country = config?.locale?.country ?: ""
        }
        // Guide animation follows the device's region: simplified, traditional or English
        if (country == "CN") {
            findViewById<LottieAnimationView>(R.id.lottie_guide_anim).imageAssetsFolder =
                    "simpleGuide/images"
            findViewById<LottieAnimationView>(R.id.lottie_guide_anim).setAnimation("simpleGuide/data.json")
        } else if (country == "HK" || country == "TW") {
            findViewById<LottieAnimationView>(R.id.lottie_guide_anim).imageAssetsFolder =
                    "traditionalGuide/images"
            findViewById<LottieAnimationView>(R.id.lottie_guide_anim).setAnimation("traditionalGuide/data.json")
        } else {
            findViewById<LottieAnimationView>(R.id.lottie_guide_anim).imageAssetsFolder =
                    "englishGuide/images"
            findViewById<LottieAnimationView>(R.id.lottie_guide_anim).setAnimation("englishGuide/data.json")
        }
        // Playback starts only after both the image folder and the animation json have been set by
        // the branch above.
        findViewById<LottieAnimationView>(R.id.lottie_guide_anim).playAnimation()

        findViewById<TextView>(R.id.tv_toast_haved_know).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_toast_not_again).setOnClickListener {
            SpUtils.getDefault()
                .putInt("SP_NEWS_HONG_BAO_GUIDE_TIMES",0)
            dismiss()
        }

    }
}
