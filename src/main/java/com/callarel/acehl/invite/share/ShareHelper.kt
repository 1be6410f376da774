/*
 * Builds the entries of a share menu and sends a share URL to Facebook, LINE or the system share
 * sheet. The one piece of shared state is callbackManager. shareLink creates it and registers the
 * Facebook dialog callback on it. The hosting activity must pass its onActivityResult to this
 * object's onActivityResult so that the cancel, error and success toasts can fire. shareToLine
 * falls back to shareText when LINE is not installed.
 */
package com.callarel.acehl.invite.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.callarel.acehl.R
import com.callarel.acehl.invite.bean.ShareItemBean
import com.callarel.acehl.util.Toaster

object ShareHelper {
    /**
     * Null until shareLink first runs. Each call replaces it, so only the most recent dialog's
     * callback receives results.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Type 1 yields four entries including the QR code entry. Type 2 yields three entries without
     * it. Any other type yields an empty list.
     */
    fun buildShareItems(context: Context, type: Int): ArrayList<ShareItemBean> {
        val list = arrayListOf<ShareItemBean>()
        val listName = arrayListOf<String>()
        val listImage = arrayListOf<Int>()
        when (type) {
            1 -> {
                listName.addAll(
                    listOf(
                        context.getString(R.string.common_facebook),
                        context.getString(R.string.common_line),
                        context.getString(R.string.common_qrcode),
                        context.getString(R.string.common_share_to_other_media)
                    )
                )
                listImage.addAll(
                    listOf(
                        R.drawable.icon_facebook,
                        R.drawable.icon_line,
                        R.drawable.icon_qr_code,
                        R.drawable.icon_share_platform
                    )
                )
            }
            2 -> {
                listName.addAll(
                    listOf(
                        context.getString(R.string.common_facebook),
                        context.getString(R.string.common_line),
                        context.getString(R.string.common_share_to_other_media)
                    )
                )
                listImage.addAll(
                    listOf(
                        R.drawable.icon_facebook,
                        R.drawable.icon_line,
                        R.drawable.icon_share_platform
                    )
                )
            }
        }
        // Names and icons are paired by index, so both lists must have the same length. For type
        // 2, index 2 pairs the share-to-other-media text with icon_share_platform.
        for (i in listName.indices) {
            val shareItemBean = ShareItemBean()
            shareItemBean.itemName = listName[i]
            shareItemBean.itemImage = listImage[i]
            list.add(shareItemBean)
        }
        return list
    }

    fun shareText(context: Context, shareUrl: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        shareIntent.type = "text/plain"
        // The chooser lets the user pick any app that accepts plain text.
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                context.getString(R.string.common_share_to)
            )
        )
    }

    fun shareLink(activity: Activity, shareUrl: String) {
        val shareDialog = ShareDialog(activity)
        // The manager is replaced before the canShow check, so it changes even when no dialog is
        // shown.
        callbackManager = CallbackManager.Factory.create()
        // When the link dialog cannot be shown, nothing happens and no toast appears.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .build()
            shareDialog.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
                override fun onCancel() {
                    Toaster.showNormalToast(activity.getString(R.string.invite_share_cancel))
                }

                override fun onError(e: FacebookException?) {
                    Toaster.showNormalToast(activity.getString(R.string.invite_share_failed))
                }

                override fun onSuccess(result: Sharer.Result?) {
                    Toaster.showNormalToast(activity.getString(R.string.invite_share_success))
                }

            })
            // In AUTOMATIC mode the Facebook SDK picks the native app or the web dialog.
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Does nothing until shareLink has created a manager.
        if (callbackManager != null) {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Shares the link with LINE when it is installed, else through the system share sheet.
     */
    fun shareToLine(context: Context, shareUrl: String) {
        if (isAppInstalled(context, "jp.naver.line.android")) {
            // Setting the package sends the intent straight to LINE with no chooser.
            context.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareUrl).setPackage("jp.naver.line.android"))
        } else {
            shareText(context, shareUrl)
        }
    }

    /**
     * uri is a package name. getApplicationInfo throws when the package is not found, and any
     * exception makes the result false. The GET_UNINSTALLED_PACKAGES flag also matches packages
     * that were removed but kept their data.
     */
    fun isAppInstalled(context: Context, uri: String): Boolean {
        val pm = context.packageManager
        var installed = false
        try {
            pm.getApplicationInfo(uri, PackageManager.GET_UNINSTALLED_PACKAGES)
            installed = true
        } catch (e: Exception) {
            installed = false
            // The not-installed case also prints a stack trace here.
            e.printStackTrace()
        }
        return installed
    }

}
