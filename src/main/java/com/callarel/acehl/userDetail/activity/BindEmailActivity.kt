/*
 * Binds an e-mail address with two presenter calls, sendCode and then verifyEmail, each reading
 * the fields at click time. EmailVerifyPresenter answers through VerifyCallback: onLoadStart,
 * onLoadEnd and onCancel show and hide one loading dialog. onVerifyCode keeps the session and
 * locks the send button, and onEmailVerified stores the address, posts an event and closes the
 * screen.
 */
package com.callarel.acehl.userDetail.activity

import com.callarel.acehl.R
import com.callarel.acehl.a.a.ApiResults
import com.callarel.acehl.a.d.UserPrefs
import com.callarel.acehl.base.activity.BaseActivity
import com.callarel.acehl.userDetail.callback.VerifyCallback
import com.callarel.acehl.userDetail.presenter.EmailVerifyPresenter
import com.callarel.acehl.userDetail.response.VerifyCodeData
import com.callarel.acehl.util.EventBus
import com.callarel.acehl.util.SpUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.activity_bind_email.*

/**
 * Binds an e-mail address: a code is sent to it, and the code entered binds it to the user.
 */
class BindEmailActivity : BaseActivity(), VerifyCallback {
    // Built in initViews; because it is lateinit, a callback that reaches it earlier would throw.
    private lateinit var mLoadingDialog: QMUITipDialog

    private val emailPresenter get() = presenter as EmailVerifyPresenter?

    override fun getLayoutId() = R.layout.activity_bind_email

    override fun createPresenter() = EmailVerifyPresenter(this)

    override fun initViews() {
        mLoadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create()
        mSendCodeBtn.setOnClickListener { emailPresenter?.sendCode(mBindEmailEt.text.toString()) }
        mBindBtn.setOnClickListener { emailPresenter?.verifyEmail(mBindEmailEt.text.toString(), mBindCodeEt.text.toString(), 1) }
    }

    override fun initData() {
        // Pre-fills the field with the stored address, which the user can still edit.
        mBindEmailEt.setText(SpUtils.getDefault().getString("sp_user_email"))
    }

    /**
     * The code is on its way: its session goes with the verification, and no new code is asked
     * for while it lasts.
     */
    override fun onVerifyCode(data: VerifyCodeData) {
        SpUtils.getDefault().putString("sp_email_session", data.sessionId)
        mSendCodeBtn.isEnabled = false
        // duration is taken as seconds, so 60 keeps the button off for 60000 ms; the 1000L makes
        // the product a Long.
        mSendCodeBtn.postDelayed({ mSendCodeBtn.isEnabled = true }, data.duration * 1000L)
    }

    override fun onEmailVerified(email: String) {
        UserPrefs.email = email
        EventBus.getInstance().post(ApiResults.IdleState())
        finish()
    }

    override fun onLoadStart() {
        mLoadingDialog.show()
    }

    override fun onLoadEnd() {
        mLoadingDialog.dismiss()
    }

    override fun onCancel() {
        mLoadingDialog.dismiss()
    }
}
