/*
 * Loads Mintegral native ad campaigns and binds a campaign into a full-width or a small layout.
 * loadAd builds an MtgNativeHandler for the ad id, with this helper as its listener. The SDK's
 * onAdLoaded or onAdLoadError passes the result to the AdLoadListener and then drops both the
 * handler and the listener. A handler plus a listener means a load is running, so set the listener
 * before each loadAd.
 */
package com.callarel.acehl.ad.nativead.mintegral

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mintegral.msdk.nativex.view.MTGMediaView
import com.mintegral.msdk.out.Campaign
import com.mintegral.msdk.out.Frame
import com.mintegral.msdk.out.MtgNativeHandler
import com.mintegral.msdk.out.NativeListener
import com.callarel.acehl.R
import com.callarel.acehl.base.AppHolder
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.ScreenUtils

class MintegralNativeAdHelper : NativeListener.NativeAdListener {
    private var nativeHandler: MtgNativeHandler? = null
    /**
     * Set once per load and kept until the load finishes or fails; setAdLoadListener ignores new
     * listeners while this is non-null.
     */
    private var listener: AdLoadListener? = null

    private val adArray: ArrayList<Campaign> by lazy { ArrayList<Campaign>() }


    fun setAdLoadListener(listener: AdLoadListener) {
        if (this.listener == null)
            this.listener = listener
    }

    private fun createHandler(requestAdId: String) {
        val properties = MtgNativeHandler.getNativeProperties(requestAdId).apply {
            put("ad_num", 5)
        }
        nativeHandler = MtgNativeHandler(properties, AppHolder.appContext)
        nativeHandler?.setAdListener(this)
    }

    fun loadAd(requestAdId: String) {
        // 已有请求在进行中
        if (nativeHandler != null && listener != null) {
            LogUtil.log("MintegralNativeADHelper --: ****** ad haved load ****** -- isworking")
            return
        }
        // With a handler left but no listener, the existing handler is reused and loaded again,
        // still for the id it was created with; requestAdId is only read when a new handler is
        // made.
        if (nativeHandler == null) {
            createHandler(requestAdId)
        }
        nativeHandler?.load()
    }

    override fun onAdLoaded(list: MutableList<Campaign>?, adType: Int) {
        list?.let { adArray.addAll(it) }
        // The listener receives adArray itself, which is cleared right after the call returns, so
        // a listener must copy any campaigns it keeps beyond the callback; a null list arrives as
        // an empty list, not null.
        this.listener?.onAdsLoaded(adArray)
        adArray.clear()
        // Clearing both fields marks the helper idle, so the next loadAd creates a fresh handler
        // and the next setAdLoadListener is accepted.
        listener = null
        nativeHandler = null
    }

    override fun onAdLoadError(message: String?) {
        LogUtil.log("MintegralNativeADHelper --: ****** load ad fail ****** -- " + message)
        // Failure is reported as a null list, unlike a successful load with no campaigns, which
        // delivers an empty list.
        this.listener?.onAdsLoaded(null)
        listener = null
        nativeHandler = null
    }

    override fun onAdFramesLoaded(list: MutableList<Frame>?) {}

    override fun onLoggingImpression(type: Int) {}

    override fun onAdClick(campaign: Campaign?) {
        LogUtil.log("MintegralNativeADHelper -- : *** click ****")
    }


    fun bindView(adView: View, nativeAd: Campaign) {
        val root: LinearLayout = adView.findViewById(R.id.mMtgRoot)
        val mIvIcon: ImageView = adView.findViewById(R.id.mtg_icon)
        val mMTGMediaView: MTGMediaView = adView.findViewById(R.id.mtg_native_media)
        val mTvAppName: TextView = adView.findViewById(R.id.mtg_name_tv)
        val mTvGet: TextView = adView.findViewById(R.id.mtg_native_ad_call_to_action)
        val mTvDesc: TextView = adView.findViewById(R.id.mtg_ad_des)
        val sponsored: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
        val coverParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        coverParam.width = ScreenUtils.getScreenWidth()
        // The media view spans the screen width at a 16:9 ratio; on a 1080 px wide screen it is
        // 1080 by 607, with integer division dropping the half pixel.
        coverParam.height = coverParam.width * 9 / 16
        mMTGMediaView.layoutParams = coverParam

        if (!TextUtils.isEmpty(nativeAd.iconUrl)) ImageLoader.loadImage(AppHolder.appContext, nativeAd.iconUrl, mIvIcon)
        mMTGMediaView.setNativeAd(nativeAd)
        mTvAppName.text = nativeAd.appName
        mTvDesc.text = nativeAd.appDesc
        mTvGet.text = nativeAd.adCall
        sponsored.text = "广告"
        // A handler is needed to register clicks. One is created here only when no load handler
        // remains, and kept out of nativeHandler, so the next loadAd is not taken for one running.
        val clickHandler = nativeHandler ?: MtgNativeHandler(MtgNativeHandler.getNativeProperties("147377"), AppHolder.appContext)
        clickHandler.registerView(root, nativeAd)
    }

    fun bindSmallView(adView: View, nativeAd: Campaign) {
        val root: LinearLayout = adView.findViewById(R.id.mSmallRoot)
        val mMTGMediaView: MTGMediaView = adView.findViewById(R.id.mSmallMtgImage)
        val mTvDesc: TextView = adView.findViewById(R.id.mSmallMtgDescTv)
        val mIvIcon: ImageView = adView.findViewById(R.id.mSmallMtgIcon)
        val mTvAppName: TextView = adView.findViewById(R.id.mSmallMtgNameTv)
        val mTvGet: TextView = adView.findViewById(R.id.mSmallMtgGetTv)
        val coverParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A third of the screen width less 28 px, at 16:9, pinned to the top right of the parent
        // RelativeLayout; a 1080 px screen gives 332 by 186.
        coverParam.width = ScreenUtils.getScreenWidth() / 3 - 28
        coverParam.height = coverParam.width * 9 / 16
        coverParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        coverParam.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        mMTGMediaView.layoutParams = coverParam

        if (!TextUtils.isEmpty(nativeAd.iconUrl))
            ImageLoader.loadImage(AppHolder.appContext, nativeAd.iconUrl, mIvIcon)
        mMTGMediaView.setNativeAd(nativeAd)

        mTvAppName.text = nativeAd.appName
        mTvDesc.text = nativeAd.appDesc
        // An empty call-to-action hides the button; its text is still assigned, empty.
        if (TextUtils.isEmpty(nativeAd.adCall)) {
            mTvGet.visibility = View.GONE
        }
        mTvGet.text = nativeAd.adCall

        // Same click-registration fallback as in bindView, with a different id string for the
        // temporary handler.
        val clickHandler = nativeHandler ?: MtgNativeHandler(MtgNativeHandler.getNativeProperties("147378"), AppHolder.appContext)
        clickHandler.registerView(root, nativeAd)

    }

    companion object

    interface AdLoadListener {
        /**
         * Receives the loaded campaigns on success, or null when the load failed.
         */
        fun onAdsLoaded(list: List<Campaign>?)
    }
}
