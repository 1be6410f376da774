/*
 * Offers an optional update. "Update now" opens the update URL from AppInfoUtil and leaves the
 * dialog open, while "not now" notifies the cancel listener and then dismisses. Only one listener
 * is held, and setOnCancelClickListener replaces it. With no listener set, "not now" just closes
 * the dialog.
 */
package com.callarel.acehl.splash.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.callarel.acehl.R
import com.callarel.acehl.base.dialog.BaseDialog
import com.callarel.acehl.util.AppInfoUtil
import com.callarel.acehl.util.IntentHelper

class VersionUpdateDialog(context: Context) : BaseDialog(context, R.style.dialog_cancel_focus), View.OnClickListener {

    private var cancelClickListener: CancelClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_update_version
    }

    override fun initViews() {
        findViewById<TextView>(R.id.mUpdateNowTv).setOnClickListener(this)
        findViewById<TextView>(R.id.mNotNowTv).setOnClickListener(this)
    }

    override fun onDismissed() {
        //no op
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mUpdateNowTv -> {
                IntentHelper.openUrl(context, AppInfoUtil.getUpdateUrl(context))
            }
            R.id.mNotNowTv -> {
                // The listener is called before dismiss(), and only if one has been set.
                cancelClickListener?.onCancelClick()
                dismiss()
            }
        }
    }

    fun setOnCancelClickListener(listener: CancelClickListener) {
        this.cancelClickListener = listener
    }

    /**
     * Implemented by callers that must react when the user declines the update.
     */
    interface CancelClickListener {
        fun onCancelClick()
    }
}
