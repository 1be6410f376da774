package com.callarel.acehl.util

import android.content.Context
import android.net.ConnectivityManager
import com.callarel.acehl.R

object NetworkUtil {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm != null) {
            // A null activeNetworkInfo counts as no network, the same as a missing
            // ConnectivityManager.
            return cm.activeNetworkInfo?.isConnected == true
        }
        return false

    }

    fun isNetworkConnected(context: Context) = isNetworkAvailable(context)

    fun isConnected(context: Context) = isNetworkAvailable(context)

    fun showToast(context: Context, msg: String) = Toaster.showNormalToast(msg)

    fun showNetworkErrorDialog(context: Context,msg:String) {
        val exitOnConfirm = true
        val builder = com.qmuiteam.qmui.widget.dialog.a_2.a_3(context)
            .a(context.getString(R.string.common_network_anomaly))
            .a(msg as CharSequence)
            .a(context.getString(R.string.common_confirm) as CharSequence,
                com.qmuiteam.qmui.widget.dialog.b_2.a_2 { dialog ->
                    dialog.dismiss()
                    // 确认后直接退出应用
                    if (exitOnConfirm) {
                        // Confirming ends the whole process, not just the screen. The dialog is
                        // dismissed first.
                        System.exit(0)
                    }
                })
            .a()
            .b() as com.qmuiteam.qmui.widget.dialog.a_2.a_3

        val verifyDialog  = builder.d()

        verifyDialog.show()
    }
}
