package com.callarel.acehl.userDetail.callback

import com.callarel.acehl.userDetail.response.VerifyCodeData

/**
 * 用户操作回调
 */
interface VerifyCallback {
    /**
     * A verified address reaches onEmailVerified; a refusal is shown by the presenter.
     */
    fun onVerifyCode(data : VerifyCodeData)

    fun onEmailVerified(email: String)

    fun onLoadStart()

    fun onLoadEnd()

    fun onCancel()
}
