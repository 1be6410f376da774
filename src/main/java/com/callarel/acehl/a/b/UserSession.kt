/*
 * Copies a UserInfo into the persisted UserPrefs and reads status and uid back through UserPrefs
 * getters, so reads reflect storage. A null info writes nothing. A null field inside info leaves
 * that stored value as it was, because the UserPrefs setters skip nulls.
 */
package com.callarel.acehl.a.b

import com.callarel.acehl.a.d.UserPrefs
import com.callarel.acehl.user.response.UserInfo

object UserSession {

    val userStatus: Int?
        get() = UserPrefs.userStatus

    val userUid: Int?
        get() = UserPrefs.uid

    fun saveUser(info: UserInfo?) {
        info?.run {
            UserPrefs.userStatus = status
            UserPrefs.token = token
            UserPrefs.uid = uid
            UserPrefs.name = name
            UserPrefs.icon = icon
            UserPrefs.gender = gender
            UserPrefs.country = country
            UserPrefs.area = area
            UserPrefs.gold = gold
            UserPrefs.age = age
            UserPrefs.isGip = isGip
            UserPrefs.birthday = birthday
            UserPrefs.sign = sign
            UserPrefs.email = email
            UserPrefs.qrCode = qrCode
        }
    }

}
