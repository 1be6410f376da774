/*
 * Receives a loaded UserInfo and is told when loading starts and ends.
 */
package com.callarel.acehl.userDetail.callback

import com.callarel.acehl.user.response.UserInfo

/**
 * 玩家信息回调
 */
interface UserInfoCallback {
    fun onUserInfo(userInfo: UserInfo)

    fun onLoadStart()

    fun onLoadEnd()
}
