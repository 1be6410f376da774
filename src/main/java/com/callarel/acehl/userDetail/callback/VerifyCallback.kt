package com.callarel.acehl.userDetail.callback

import com.callarel.acehl.userDetail.response.VerifyCodeData

/**
 * 用户操作回调
 */
interface VerifyCallback {
    /**
     * Failure reaches onError only as a message string, with no code or exception.
     */
    fun onVerifyCode(data : VerifyCodeData)

    fun onError(msg: String)

    fun onLoadStart()

    fun onLoadEnd()

    fun onCancel()
}
