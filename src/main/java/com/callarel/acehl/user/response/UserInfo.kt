/*
 * Serializable user profile record carried by UserResponse through UserInfoHolder; birthday, sign,
 * email, qrCode and regUrl may be null, and qrCode defaults to null.
 */
package com.callarel.acehl.user.response

import java.io.Serializable

data class UserInfo(
    val uid:Int,
    val name:String,
    val icon:String,
    val birthday:String?,
    val gender:Int,
    val country:String,
    val sign:String?,
    val email:String?,
    val area:Int,
    val token:String,
    val gold:Int,
    val status:Int,
    val age:Int,
    val qrCode:String? = null,
    val isGip:Boolean,
    val regUrl:String?
):Serializable
