/*
 * Shows a QR code for the share URL and lets the user save a poster of it to the gallery.
 * initViews builds the code bitmap once and keeps it in qrBitmap for both display and saving. The
 * save button checks storage permission, asking through XXPermissions when it is missing.
 * saveQrImage then draws the code onto a background image, saves it, shows a toast and closes the
 * dialog. Closing recycles qrBitmap, so it may only be drawn before dismiss.
 */
package com.callarel.acehl.invite.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.callarel.acehl.R
import com.callarel.acehl.base.dialog.BaseDialog
import com.callarel.acehl.util.ImageSaver
import com.callarel.acehl.util.QrCodeUtil
import com.callarel.acehl.util.ScreenUtils
import com.callarel.acehl.util.Toaster

class ShareQrDialog(
    private val mContext:Context,
    private val shareUrl:String
) : BaseDialog(mContext,R.style.dialog_news_guide){
    private var qrBitmap:Bitmap?=null
    override fun initViews() {
        val bgBitmap=BitmapFactory.decodeResource(mContext.resources,R.mipmap.ic_ace_headline)
        qrBitmap=QrCodeUtil.createQrCode(shareUrl, bgBitmap)
        findViewById<ImageView>(R.id.img_qr).setImageBitmap(qrBitmap)
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_save_qr).setOnClickListener {
            this.requestStorageAndSave(this@ShareQrDialog)
        }

    }

    /**
     * 已有存储权限时直接保存二维码，否则先申请存储权限
     * */
    private fun requestStorageAndSave(dialog: ShareQrDialog) = dialog.run {
        if (XXPermissions.isHasPermission(dialog.mContext, Permission.Group.STORAGE)) {
            saveQrImage()
        } else {
            // mContext is cast to Activity here, so asking for permission needs the dialog to be
            // built with an Activity context.
            XXPermissions.with(mContext as Activity)
                .constantRequest()
                .permission(Permission.Group.STORAGE)
                .request(PermissionResultListener(this))
        }
    }

    /**
     * 权限通过后保存二维码图片
     * */
    private fun onStoragePermissionGranted(dialog: ShareQrDialog) {
        dialog.saveQrImage()
    }

    private fun saveQrImage() {
        val bgId = R.drawable.ic_share_qrcode_bg
        val bgBitmap = BitmapFactory.decodeResource(mContext.resources, bgId)
        val width = bgBitmap.width
        val height = bgBitmap.height
        val x = qrBitmap?.width

        // The poster takes the background's size; the background is drawn first and the code over
        // it.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(bgBitmap, 0f, 0f, null)
        if (x != null) {
            // left centres the code horizontally, and top sets its upper edge a quarter of its
            // width above the middle; e.g. a 600x800 background and a 300-pixel code give left 150
            // and top 325.
            val left = (width / 2 - (x / 2)).toFloat()
            val top = (height / 2 - (x / 4)).toFloat()
            qrBitmap?.let {
                canvas.drawBitmap(it, left, top, Paint())
            }
        }
        canvas.save()
        canvas.restore()
        bitmap?.run {
            if (ImageSaver.saveBitmapToGallery(bitmap)) {
                Toaster.showNormalToast(mContext.resources.getString(R.string.invite_save_success))
            } else
                Toaster.showNormalToast(mContext.resources.getString(R.string.invite_save_fail))
        }
        // dismiss comes last because it recycles qrBitmap, which this method has just drawn; the
        // dialog closes whether saving worked or not.
        dismiss()
    }

    private class PermissionResultListener(private val dialog: ShareQrDialog) : OnPermission {

        override fun hasPermission(permissions: MutableList<String>?, all: Boolean) {
            // Saving only happens when all requested permissions were granted; a partial grant
            // does nothing.
            if (all) {
                dialog.onStoragePermissionGranted(dialog)
            }
        }

        // 拒绝存储权限时不保存图片，只提示保存失败
        override fun noPermission(permissions: MutableList<String>?, quick: Boolean) {
            Toaster.showNormalToast(dialog.context.resources.getString(R.string.invite_save_fail))
        }

    }

    override fun setupLayout() {
        val layoutQrBg=findViewById<RelativeLayout>(R.id.rl_share_content)
        val bgParams=layoutQrBg.layoutParams
        // Height is 1.25 times the computed width, so an 800-pixel width gives 1000 pixels of
        // height.
        bgParams.width=((ScreenUtils.getScreenWidth())*0.8518519f).toInt()
        bgParams.height=(bgParams.width*1.25f).toInt()
        findViewById<RelativeLayout>(R.id.rl_share_content).layoutParams=bgParams

        val layoutQrBottom=findViewById<LinearLayout>(R.id.ll_qrcode_bottom)
        val bottomParams=layoutQrBottom.layoutParams
        bottomParams.width=bgParams.width
        findViewById<LinearLayout>(R.id.ll_qrcode_bottom).layoutParams=bottomParams

        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The QR image is a square centred horizontally, its top margin and size taken as fixed
        // shares of the screen height and width.
        layoutParams.topMargin = (ScreenUtils.getScreenHeight()*0.22916667f).toInt()
        layoutParams.width = (ScreenUtils.getScreenWidth()*0.37037036f).toInt()
        layoutParams.height = layoutParams.width

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        findViewById<ImageView>(R.id.img_qr).layoutParams=layoutParams

    }


    override fun getLayoutId(): Int = R.layout.dialog_invite_qrcode

    override fun dismiss() {
        qrBitmap?.recycle()
        super.dismiss()
    }
}
