/*
 * Checks network connectivity and shows a network error dialog whose only action ends the process.
 */
package com.callarel.acehl.util

import android.content.Context
import android.net.ConnectivityManager
import com.callarel.acehl.R
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

object NetworkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing ConnectivityManager, or no active network, counts as offline.
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm != null) {
            return cm.activeNetworkInfo?.isConnected == true
        }
        return false

    }

    fun showNetworkErrorDialog(context: Context,msg:String) {
        // This is always true, so confirming the dialog dismisses it and then calls
        // System.exit(0), which stops the whole process.
        val exitOnConfirm = true
        val builder = QMUIDialog.MessageDialogBuilder(context)
            .setTitle(context.getString(R.string.common_network_anomaly))
            .setMessage(msg)
            .addAction(context.getString(R.string.common_confirm),
                QMUIDialogAction.ActionListener { dialog, _ ->
                    dialog.dismiss()
                    // 确认后直接退出应用
                    if (exitOnConfirm) {
                        System.exit(0)
                    }
                })
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)

        // Because setCancelable(false) and setCanceledOnTouchOutside(false) are set, the confirm
        // action, and with it the exit, is the only way to close the dialog.
        val verifyDialog  = builder.create()

        verifyDialog.show()
    }
}
