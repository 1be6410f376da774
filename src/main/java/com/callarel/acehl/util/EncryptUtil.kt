/*
 * Turns request parameters into an encrypted string in two steps: the object is serialized by
 * JsonSerializer, and the result goes to AesUtil.encrypt with SecurityUtils.key. Params gathers
 * the optional request fields in one constructor, so a caller names only the ones it needs and
 * leaves the rest null. @Keep stops code shrinking from removing or renaming the Params fields.
 * Under Gson, icebreakingProgress is written as userGrindingIceProgress. timeStamp and time each
 * default to the clock reading taken when the object is built. Both methods are @JvmStatic, so
 * Java code calls them on EncryptUtil directly.
 */
package com.callarel.acehl.util

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.callarel.acehl.a.c.SecurityUtils
import com.callarel.acehl.mission.response.ETaskSubmitData
import com.callarel.acehl.user.response.UserInfo
import java.io.File

/**
 * 加密工具类
 */
object EncryptUtil {
    /**
     * Kotlin picks this overload for a Params argument because it is more specific, and it runs
     * the same two steps as the Any overload.
     */
    @JvmStatic
    fun encrypt(params: Params): String {
        return AesUtil.encrypt(
            JsonSerializer.serialize(params),
            SecurityUtils.key
        )
    }
    /**
     * Takes every other argument type, and nothing here checks it first, so the object must be one
     * that JsonSerializer can handle.
     */
    @JvmStatic
    fun encrypt(params: Any): String {
        return AesUtil.encrypt(
            JsonSerializer.serialize(params),
            SecurityUtils.key
        )
    }

    /**
     * 封装参数类封转请求参数
     */
    @Keep
    class Params(
        val phone: String? = null,
        val password: String? = null,
        val device: String? = null,
        val userInfo: UserInfo? = null,
        val uid: Int? = null,
        val gameId: Long? = null,
        val tpid: Int? = null,
        val friendUid: String? = null,
        val receiveAccounts: String? = null,
        val cardId: Int? = null,
        val currencyId: Int? = null,
        val timeStamp: Long = System.currentTimeMillis(),
        val time: Long = System.currentTimeMillis(),
        val gender: Int? = null,
        val birthday: String? = null,
        val invitationCode: String? = null,
        val orderDetail: String? = null,
        val paymentType: Int? = null,
        val tpname: String? = null,
        @SerializedName("userGrindingIceProgress")
        val icebreakingProgress: Int? = null,
        val emulatorInfo: String? = null,
        val goodId: String? = null,
        val ticketId: Int? = null,
        val catId: Int? = null,
        val type: Int? = null,
        val newId: String? = null,
        val newsId: String? = null,
        val status: Int? = null,
        val videoId: String? = null,
        val entityId: String? = null,
        val entityType: Int? = null,
        val id: String? = null,
        val inviteCode: String? = null,
        val icon: String? = null,
        val name: String? = null,
        val sign: String? = null,
        val email: String? = null,
        val sessionId: String? = null,
        val code: Int? = null,
        val momentId: String? = null,
        val content: String? = null,
        val pageNum: Int? = null,
        val itemId: String? = null,
        val payee: String? = null,
        val accountId: String? = null,
        val qrCode: String? = null,
        val mid: String? = null,
        val text: String? = null,
        val files: File? = null,
        val at: Map<*, *>? = null,
        val commentId: String? = null,
        val followUid: Int? = null,
        val cid: String? = null,
        val key: String? = null,
        val query: String? = null,
        val pageNumber: Int? = null,
        val rcs: Any? = null,
        val qualified: Int? = null,
        val newsCategories: String? = null,
        val videoCategories: String? = null,
        val itemsId: Int?=null,
        val ETaskData: ETaskSubmitData? = null,
        val infoId: String ?= null,
        val version: String ?= null,
        val iso2 : String ? = null
    )
}
