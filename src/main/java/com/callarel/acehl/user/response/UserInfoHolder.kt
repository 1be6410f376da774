/*
 * Wraps one UserInfo so a response's data field can carry it.
 */
package com.callarel.acehl.user.response

class UserInfoHolder(val userInfo: UserInfo)
