/*
 * Callbacks that SplashPresenter2 makes on the splash screen with update data, user info, or to
 * hide loading.
 */
package com.callarel.acehl.splash.view

import com.callarel.acehl.splash.response.UpdateData
import com.callarel.acehl.user.response.UserInfo

interface SplashView {
    fun showUpdate(updateData: UpdateData)
    fun onUserLoggedIn(userInfo: UserInfo)
    fun onUserInfoLoaded(userInfo: UserInfo)
    fun hideLoading()
}
