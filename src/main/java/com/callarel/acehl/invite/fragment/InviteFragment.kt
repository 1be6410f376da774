/*
 * Lets the user submit one invite code and then locks the input for good. initViews reads a stored
 * flag under "has_user_been_invited_key" and disables the field if it is set. A tap on the field
 * makes it editable and opens the keyboard. A tap on commit checks the code and the network, then
 * sends the request through InvitePresenter2's consumers on the IO thread and handles the reply on
 * the main thread. showReward sets the same flag, which InviteInfoFragment also writes from server
 * data.
 */
package com.callarel.acehl.invite.fragment

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.callarel.acehl.R
import com.callarel.acehl.base.fragment.BaseFragment
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.invite.apprentice.InvitePresenter2
import com.callarel.acehl.invite.view.InviteView
import com.callarel.acehl.invite.response.InviteInfo
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.NetworkUtil
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import kotlinx.android.synthetic.main.fragment_invite.*
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class InviteFragment : BaseFragment(), View.OnClickListener, InviteView {
    /**
     * Mirrors the stored flag; once true, taps on the code field do nothing.
     */
    private var isInvited = false
    private var inviteDialog: QMUITipDialog? = null
    override fun initViews() {
        mCommitTv.setOnClickListener(this)
        mCodeInput.setOnClickListener(this)
        isInvited = SpUtils.getDefault().getBoolean("has_user_been_invited_key")!!
        if (isInvited) {
            disableInviteInput()
        }
        // The dialog exists only after initViews, so showLoading and hideLoading called before
        // that do nothing.
        inviteDialog = QMUITipDialog.Builder(activity).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
    }

    override fun initData() {
    }

    override fun getLayoutId() = R.layout.fragment_invite

    override fun createPresenter(): BasePresenter<*>? = InvitePresenter2(this.context!!)

    override fun showInviteInfo(inviteInfo: InviteInfo) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mCodeInput -> {
                if (!isInvited) {
                    (v as EditText).apply {
                        // The field is not editable by touch until this tap, and the commit button
                        // becomes enabled only here.
                        isFocusableInTouchMode = true
                        requestFocus()
                        mCommitTv.isEnabled = true
                        val imm =
                            this@InviteFragment.context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(v, 0)
                    }
                }
            }
            R.id.mCommitTv -> {
                // Trimmed first, so a code of only spaces counts as empty and triggers the prompt
                // toast.
                val inviteCode = mCodeInput.text.toString().trim()
                if (inviteCode == "") {
                    Toaster.showNormalToast(R.string.invite_please_input_code)
                    return
                }
                (presenter as InvitePresenter2?)?.let {
                    if (!NetworkUtil.isNetworkAvailable(it.context)) {
                        Toaster.showNetworkIssueToast()
                        // This leaves only the let block, which is also the last step of onClick.
                        return@let
                    }
                    // The InviteFriendConsumer passed to doOnSubscribe receives the presenter and
                    // the code, and runs when the subscription starts, before any response
                    // arrives.
                    val disposable = ApiRetrofit.INSTANCE.API
                        .requestInviteFriend(
                            RequestParam.requestInviteFriendsParam(inviteCode),
                            DeviceUtils.getDeviceInfo(it.context)
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(InvitePresenter2.InviteFriendConsumer(it, inviteCode))
                        .subscribe(
                            InvitePresenter2.InviteFriendResponseConsumer(it),
                            InvitePresenter2.InviteFriendErrorConsumer(it)
                        )
                    // The subscription is held in the presenter's disposables so it can be
                    // disposed together with them.
                    it.disposables.add(disposable)
                }
            }
        }
    }

    override fun showReward(reward: Int) {
        isInvited = true
        disableInviteInput()
        // The reward is put into the invite_successful format string; for example, a reward of 50
        // fills its integer placeholder with 50.
        val message = String.format(getString(R.string.invite_successful), reward)
        Toaster.showNormalToast(message)
        // Saving the flag makes initViews disable the input the next time the screen is built.
        SpUtils.getDefault().putBoolean("has_user_been_invited_key", true)
    }

    private fun disableInviteInput() {
        mCommitTv.isEnabled = false
        mCodeInput.isEnabled = false
        mCodeInput.isFocusableInTouchMode = false
        mCodeInput.clearComposingText()
        mCodeInput.clearFocus()
        // Replacing the hint makes the locked, empty field show the already-invited message.
        mCodeInput.hint = getString(R.string.invite_been_invited)
    }

    // Shows the dialog only if it is not already showing; hideLoading below dismisses only if
    // showing, so repeated calls do nothing extra.
    override fun showLoading() {
        inviteDialog?.apply {
            if (!this.isShowing) {
                show()
            }
        }
    }

    override fun hideLoading() {
        inviteDialog?.apply {
            if (this.isShowing) {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
