package com.callarel.acehl.user.listener

import com.callarel.acehl.user.response.BalanceData
import com.callarel.acehl.user.response.MessageData
import com.callarel.acehl.user.response.UserInfo

/**
 * Shares its loading callbacks with MessageListener and adds balance, message and user info
 * results.
 */
interface UserInfoListener {
    fun showLoading()
    fun hideLoading()
    fun showBalance(result: BalanceData)
    fun showMessages(result: MessageData)
    fun showUserInfo(result: UserInfo)
}
