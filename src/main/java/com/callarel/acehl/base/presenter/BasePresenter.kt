/*
 * Base presenter that holds its view only through a weak reference and owns a set of Rx
 * subscriptions, which detachView disposes. handleError turns a response code into user feedback:
 * it clears the stored login keys, shows a dialog that exits the app, or shows a toast.
 */
package com.callarel.acehl.base.presenter

import android.content.Context
import com.callarel.acehl.R
import com.callarel.acehl.a.d.UserPrefs
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.Reference
import java.lang.ref.WeakReference

open class BasePresenter<V>(val context : Context) {

    private var viewRef: Reference<V>? = null

    /**
     * Created on first access. Once detachView disposes it, any subscription added later is
     * disposed at once.
     */
    val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    /**
     * 回收 disposables 防止内存泄漏
     */
    fun detachView() {
        viewRef?.clear()
        viewRef = null
        disposables.dispose()
    }

    /**
     * Null before attachView, after detachView, and once the view has been garbage collected.
     */
    val view: V?
        get() = if (viewRef == null) null else viewRef!!.get()

    fun handleError(code: Int, msg: String): String {
        when (code) {
            // Removes each stored user key, then sets the user status to 0 and shows msg.
            403 -> {
                val editor = SpUtils.getDefault().editor
                val keys = arrayOf("sp_user_status", "sp_key_uid", "sp_user_name", "sp_user_icon", "sp_user_gender",
                        "sp_user_country", "sp_user_area", "sp_user_token", "sp_user_gold", "sp_user_age", "sp_user_isgip")
                for (key in keys) {
                    editor?.remove(key)
                }
                editor?.apply()
                UserPrefs.userStatus = 0
                Toaster.showNormalToast(msg)
            }

            502 -> {
                // The dialog cannot be cancelled, so its single confirm button, which ends the
                // process, is the only way out.
                QMUIDialog.MessageDialogBuilder(context)
                        .setTitle(context.getString(R.string.common_network_anomaly))
                        .setMessage(context.getString(R.string.common_check_your_network))
                        .addAction(context.getString(R.string.common_confirm), QMUIDialogAction.ActionListener { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            System.exit(0)
                        })
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show()
            }
            else -> {
                Toaster.showNormalToast(msg)
            }
        }

        // Every code gives an empty result.
        return ""
    }
}
