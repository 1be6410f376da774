/*
 * Shows one promotion entry as a dialog whose image comes from the entry's image URL. The close
 * icon and action button are made visible only once the image has loaded, and the dialog dismisses
 * itself if loading fails. The action button acts on the entry's type code. The close icon tells
 * the owner's listener before the dialog dismisses, so the owner can open the next dialog.
 */
package com.callarel.acehl.main.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.callarel.acehl.R
import com.callarel.acehl.base.dialog.BaseDialog
import com.callarel.acehl.invite.activity.InviteActivity
import com.callarel.acehl.splash.response.ActivitiesInfo
import com.callarel.acehl.user.activity.WebViewActivity
import com.callarel.acehl.util.ImageLoader
import com.callarel.acehl.util.IntentHelper
import com.callarel.acehl.util.SpUtils

class AdDialog(context: Context, private val activityInfo: ActivitiesInfo) :
        BaseDialog(context, R.style.dialog_cancel_focus), View.OnClickListener {

    private var listener: OnCloseClickListener? = null

    override fun onClick(view: View?) {
        when (view?.id ?: return) {
            R.id.mCloseDialogIv -> {
                listener?.onClose()
                dismiss()
            }
            R.id.mActionBtn -> {
                // Types 0 and 4 only dismiss; types 1 to 3 start another screen and leave the
                // dialog open; any other type does nothing.
                when (activityInfo.type) {
                    0 -> dismiss()
                    1 -> IntentHelper.openUrl(context, activityInfo.jumpUrl)
                    2 -> {
                        // Users whose stored status is 1 get their stored uid added to the page
                        // address; everyone else gets the address without it.
                        val uidStatus = SpUtils.getDefault().getInt("sp_user_status")
                        if (uidStatus == 1) {
                            val contactUsUrl = "https://app.example/view/community?uid=" + SpUtils.getDefault().getInt("sp_key_uid")
                            context.startActivity(WebViewActivity.createIntent(context, context.resources.getString(R.string.user_contact_us), contactUsUrl))
                        } else {
                            val contactUsUrl = "https://app.example/view/community"
                            context.startActivity(WebViewActivity.createIntent(context, context.resources.getString(R.string.user_contact_us), contactUsUrl))
                        }
                    }
                    3 -> {
                        context.startActivity(Intent(context, InviteActivity::class.java))
                    }
                    4 -> dismiss()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_main_page_ad

    override fun initData() {}

    override fun initViews() {
        findViewById<ImageView>(R.id.mCloseDialogIv).setOnClickListener(this)
        findViewById<TextView>(R.id.mActionBtn).setOnClickListener(this)
        ImageLoader.loadImageWithCallback(context, activityInfo.imageUrl, findViewById(R.id.mDialogContent), object : ImageLoader.ImageLoadCallback {
            override fun onReady() {
                findViewById<ImageView>(R.id.mCloseDialogIv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mActionBtn).visibility = View.VISIBLE
            }

            // A failed image dismisses the dialog without calling the close listener, so the owner
            // is not told through that path.
            override fun onFailed() {
                dismiss()
            }
        })
    }

    interface OnCloseClickListener {
        fun onClose()
    }

    /**
     * Holds one listener; a second call replaces the first.
     */
    fun setOnCloseClickListener(onCloseClickListener: OnCloseClickListener) {
        listener = onCloseClickListener
    }
}
