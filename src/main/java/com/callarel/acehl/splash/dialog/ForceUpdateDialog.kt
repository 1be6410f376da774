/*
 * Shows an update prompt whose only action opens the update URL from AppInfoUtil. Tapping it
 * leaves the dialog open, and onDismissed does nothing.
 */
package com.callarel.acehl.splash.dialog

import android.content.Context
import android.widget.TextView
import com.callarel.acehl.R
import com.callarel.acehl.base.dialog.BaseDialog
import com.callarel.acehl.util.AppInfoUtil
import com.callarel.acehl.util.IntentHelper

class ForceUpdateDialog(context: Context) : BaseDialog(context, R.style.dialog_cancel_focus) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_force_update
    }

    override fun initViews() {
        findViewById<TextView>(R.id.mUpdateNowTv).setOnClickListener {
            IntentHelper.openUrl(context, AppInfoUtil.getUpdateUrl(context))
        }
    }

    override fun onDismissed() {
        //no op
    }
}
