/*
 * Runs the startup screen. It gets the phone state and coarse location permissions, checks the
 * network, then has SplashPresenter2 check for an app update before leaving. Control goes from
 * initData, either directly or through the XXPermissions callback, to checkNetworkAndInit and then
 * to the presenter. Results come back through the SplashView methods. onUserInfoLoaded,
 * onUserLoggedIn and hideLoading each end in navigateToNext, which reads the isFirstInstall flag
 * that checkNetworkAndInit loads before the update check starts.
 */
package com.callarel.acehl.splash.activity

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.READ_PHONE_STATE
import android.content.DialogInterface
import android.content.Intent
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.callarel.acehl.R
import com.callarel.acehl.a.b.UserSession
import com.callarel.acehl.ad.interad.singleton.InterADManager
import com.callarel.acehl.ad.reward.singleton.SingletonGLRewardADHelper
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.main.activity.MainActivity
import com.callarel.acehl.splash.dialog.ForceUpdateDialog
import com.callarel.acehl.splash.dialog.VersionUpdateDialog
import com.callarel.acehl.splash.presenter.SplashPresenter2
import com.callarel.acehl.splash.response.UpdateData
import com.callarel.acehl.splash.view.SplashView
import com.callarel.acehl.user.response.UserInfo
import com.callarel.acehl.util.LogUtil
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.SpUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import kotlin.system.exitProcess

class SplashActivity : BaseActivity(),SplashView {
    class PermissionCallback(private val activity: SplashActivity):OnPermission{
        override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
            if (denied != null) {
                // The app quits only when more than one permission is denied; with one denied, for
                // example location alone, this callback does nothing.
                if (denied.size>1){
                    exitProcess(0)
                }
            }
        }
        override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
            // When isAll is true, startup continues at once; otherwise the granted list is checked
            // for the phone state permission.
            if (isAll){
                SplashActivity.onPermissionGranted(activity)
            }else{
                continueIfPhoneStateGranted(granted)
            }
        }

        // Without the phone state permission the app quits
        private fun continueIfPhoneStateGranted(granted: MutableList<String>?) {
            // A null list does nothing, so startup neither continues nor quits; location is not
            // required here, only phone state.
            granted?.apply {
                if (!contains(READ_PHONE_STATE)){
                    exitProcess(0)
                }
                SplashActivity.onPermissionGranted(activity)
            }
        }
    }
    private var isFirstInstall = false
    companion object{
        private fun onPermissionGranted(activity: SplashActivity){
            activity.checkNetworkAndInit()
        }

        /**
         * The nullable cast lets callers skip the presenter call with ?. when no presenter is set.
         */
        private fun getPresenter(activity: SplashActivity): SplashPresenter2? {
            return activity.presenter as SplashPresenter2?
        }
    }
    override fun createPresenter()=SplashPresenter2(this)
    override fun getLayoutId()=R.layout.activity_splash
    override fun initViews() {
        SingletonGLRewardADHelper.preloadAds(this)
        InterADManager.preloadInterAd(this)
    }
    override fun onUserInfoLoaded(info: UserInfo) {
        // Stores status 0 and the registration URL, or an empty one
        LogUtil.log("put status----> 0")
        SpUtils.getDefault().putInt("sp_user_status",0)
        // apply returns the non-null URL, so the fallback after ?: runs only when regUrl is null.
        info.regUrl?.apply {
            if (this==""){
                SpUtils.getDefault().putString("sp_user_regurl","")
            }else{
                SpUtils.getDefault().putString("sp_user_regurl",this)
            }
        }?:SpUtils.getDefault().putString("sp_user_regurl","")
        navigateToNext()
    }
    override fun onUserLoggedIn(info: UserInfo) {
        LogUtil.log("put status----> ${info.status}")
        UserSession.saveUser(info)
        navigateToNext()
    }

    override fun showUpdate(data: UpdateData) {
        val hasUpdate = data.hasUpdate
        val isForce = data.force
        // Branches are tried in order: no update goes straight to device certification, an
        // optional update shows a dialog, and anything else is a forced update.
        when{
            !hasUpdate -> getPresenter(this)?.checkDeviceCertification()
            !isForce -> {
                val updateDialog = VersionUpdateDialog(this)
                updateDialog.show()
                // Both the dialog's cancel button and a cancel by back press resume with device
                // certification, so declining the optional update still leads on.
                updateDialog.setOnCancelClickListener(object : VersionUpdateDialog.CancelClickListener {
                    override fun onCancelClick() {
                        getPresenter(this@SplashActivity)?.checkDeviceCertification()
                    }
                })
                updateDialog.setOnCancelListener(object :DialogInterface.OnCancelListener{
                    override fun onCancel(dialog: DialogInterface?) {
                        getPresenter(this@SplashActivity)?.checkDeviceCertification()
                    }
                })
                updateDialog.setCanceledOnTouchOutside(false)
            }
            else -> {
                // The forced dialog can be closed neither by touch outside nor by back, and
                // nothing here continues startup after it is shown.
                val forceUpdateDialog = ForceUpdateDialog(this)
                forceUpdateDialog.show()
                forceUpdateDialog.setCanceledOnTouchOutside(false)
                forceUpdateDialog.setCancelable(false)
            }
        }
    }
    override fun hideLoading() {
        navigateToNext()
    }
    private fun checkNetworkAndInit(){
        // Offline, a non-cancelable dialog is shown whose confirm button closes this activity; the
        // return skips the update check.
        if (!NetworkUtil.isNetworkAvailable(this)){
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle(getString(R.string.common_network_anomaly))
                .setMessage(getString(R.string.common_check_your_network))
                .addAction(getString(R.string.common_confirm), object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                        finish()
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create()
                .show()
            return
        }
        // The flag defaults to true when the key was never written, so a first launch is routed to
        // channel selection.
        isFirstInstall=SpUtils.getDefault().getBoolean("sp_user_first_install",true)!!
        getPresenter(this)?.checkAppUpdate()
    }
    private fun navigateToNext(){
        // First installs go to ChannelSelectorActivity and all others to MainActivity; finish
        // removes the splash screen in either case.
        if (isFirstInstall){
            startActivity(Intent(this@SplashActivity,ChannelSelectorActivity::class.java))
            finish()
            return
        }
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        finish()
    }
    override fun initData() {
        // When both permissions are already held, the request is skipped and startup continues
        // directly.
        val hasPermission = XXPermissions.isHasPermission(this, READ_PHONE_STATE, ACCESS_COARSE_LOCATION)
        if (hasPermission){
            checkNetworkAndInit()
            return
        }
        XXPermissions.with(this)
            .permission(READ_PHONE_STATE,ACCESS_COARSE_LOCATION)
            .request(PermissionCallback(this))
    }
}
