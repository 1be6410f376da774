/*
 * Shows the user's own invite statistics and invite code, loaded once in initData through
 * InvitePresenter2's consumers. showInviteInfo fills the counters and the code, keeps the share
 * URL and stores the server's disabled value under the key InviteFragment reads. Taps copy the
 * code to the clipboard, open a share dialog for the stored URL, or start ApprenticeActivity.
 * Activity results are passed to ShareHelper so share flows started from the dialog can be
 * completed.
 */
package com.callarel.acehl.invite.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.callarel.acehl.R
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.invite.activity.ApprenticeActivity
import com.callarel.acehl.invite.apprentice.InvitePresenter2
import com.callarel.acehl.invite.view.InviteView
import com.callarel.acehl.invite.dialog.ShareDialog2
import com.callarel.acehl.invite.response.InviteInfo
import com.callarel.acehl.invite.share.ShareHelper
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import kotlinx.android.synthetic.main.fragment_invite_info.*
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class InviteInfoFragment : BaseFragment(), View.OnClickListener, InviteView {
    private var shareDialog: ShareDialog2? = null
    /**
     * Stays null until showInviteInfo runs, so a tap on invite-now before the data arrives opens
     * nothing.
     */
    private var shareUrl: String? = null

    override fun getLayoutId() = R.layout.fragment_invite_info

    override fun createPresenter(): BasePresenter<*>? = InvitePresenter2(this.context!!)

    override fun initViews() {
        mInvitationCode.setOnClickListener(this)
        mInviteNowTv.setOnClickListener(this)
        mInviteSuccessLl.setOnClickListener(this)
    }

    /**
     * With no network only a toast is shown and no request is sent, so the screen keeps its layout
     * defaults.
     */
    override fun initData() {
        (presenter as InvitePresenter2?)?.also {
            if (!NetworkUtil.isNetworkAvailable(it.context)) {
                Toaster.showNetworkIssueToast()
                return@also
            }
            val disposable = ApiRetrofit.INSTANCE.API
                .requestInvite(
                    RequestParam.requestParamByUid(),
                    DeviceUtils.getDeviceInfo(it.context)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(InvitePresenter2.UidCheckConsumer)
                .subscribe(
                    InvitePresenter2.InviteInfoConsumer(it),
                    InvitePresenter2.ErrorConsumer
                )
            // The subscription is kept in the presenter's disposables so it can be disposed
            // together with them.
            it.disposables.add(disposable)
        }
    }

    // This screen has no dialog, so this and hideLoading do nothing.
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mInvitationCode -> {
                // 复制邀请码
                val clipboardManager =
                    context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the code exactly as shown on screen, trimmed, under the clip label
                // "text".
                val clipData = ClipData.newPlainText("text", mInvitationCode.text.toString().trim())
                clipboardManager.setPrimaryClip(clipData)
                Toast.makeText(
                    context!!,
                    R.string.invite_code_copied,
                    Toast.LENGTH_LONG
                ).show()
            }
            R.id.mInviteNowTv -> {
                shareUrl?.also {
                    // A new dialog is made on each tap and replaces the previous reference.
                    shareDialog = ShareDialog2(requireActivity(), it, 1)
                    shareDialog?.show()
                }
            }
            R.id.mInviteSuccessLl -> {
                // 好友
                startActivity(
                    Intent(
                        requireContext(),
                        ApprenticeActivity::class.java
                    )
                )
            }
        }
    }

    /**
     * Rewards are not shown on this screen, so this is empty.
     */
    override fun showReward(reward: Int) {

    }

    override fun showInviteInfo(inviteInfo: InviteInfo) {
        mCommissionCoinTv.text = inviteInfo.inviteReward.toString()
        mInviteSuccessTv.text = inviteInfo.inviteNumber.toString()
        mInvitationCode.text = inviteInfo.inviteCoder
        SpUtils.getDefault()
            .putBoolean("has_user_been_invited_key", inviteInfo.disabled)
        shareUrl = inviteInfo.shareUrl
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after the superclass so ShareHelper can finish any share started from
        // ShareDialog2.
        ShareHelper.onActivityResult(requestCode, resultCode, data)
    }
}
