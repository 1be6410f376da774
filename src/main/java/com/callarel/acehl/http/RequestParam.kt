/*
 * Builds each API call's param string by filling EncryptUtil.Params with the caller's values, plus
 * the current uid for all but the version and login calls, and then encrypting it. Every builder
 * goes through encrypt, which turns any exception into an empty string; the login and e-mail
 * builders also return empty, without encrypting, when their input fails a check. uid is read from
 * UserPrefs on each call, so a login or logout shows in the very next request.
 */
package com.callarel.acehl.http

import android.content.Context
import com.callarel.acehl.a.d.UserPrefs
import com.callarel.acehl.mission.response.ETaskSubmitData
import com.callarel.acehl.util.AppInfoUtil
import com.callarel.acehl.util.EncryptUtil
import com.callarel.acehl.util.EncryptUtil.Params
import com.callarel.acehl.util.SpUtils

/**
 * The encrypted `param` of each request. An empty result means the input can't be sent; callers
 * then cancel the request.
 */
object RequestParam {

    /**
     * No caching: each access reads UserPrefs, and a missing uid is passed on as null.
     */
    private val uid: Int?
        get() = UserPrefs.uid

    /**
     * Only Exception is caught; callers get just the empty string.
     */
    private fun encrypt(params: Params): String = try {
        EncryptUtil.encrypt(params)
    } catch (e: Exception) {
        ""
    }

    private fun isEmail(text: String) = android.util.Patterns.EMAIL_ADDRESS.matcher(text).matches()

    fun requestParamByUid() = encrypt(Params(uid = uid))

    fun requestParamByUidAndPageNum(pageNum: Int) = encrypt(Params(uid = uid, pageNum = pageNum))

    fun requestETaskSubmitParam(data: ETaskSubmitData) = encrypt(Params(uid = uid, ETaskData = data))

    /**
     * The status is the user's stored status, not a caller argument.
     */
    fun requestParamByUidAndStatus() = encrypt(Params(uid = uid, status = UserPrefs.userStatus))

    fun requestParamLoginStatus(context: Context) =
        encrypt(Params(uid = uid, status = UserPrefs.userStatus, device = AppInfoUtil.getDeviceId(context)))

    /**
     * The version check sends the app version only, with no uid.
     */
    fun requestUpdateVersionParam(context: Context) = encrypt(Params(version = AppInfoUtil.getAppVersionName(context)))

    fun requestChannelParam(newsCategories: String, videoCategories: String) =
        encrypt(Params(uid = uid, newsCategories = newsCategories, videoCategories = videoCategories))

    /** The password LoginDialog was given, kept in memory only. */
    var password: String? = null

    /**
     * The phone number and password LoginDialog keeps; empty while either is missing.
     */
    fun requestLoginParam(context: Context, iso2: String?): String {
        // The phone number comes from preferences, while the password comes from the in-memory
        // field.
        val phone = SpUtils.getDefault().getString("sp_phone_num")
        // Checked before encrypting: with a stored phone but no password, the result is "" and
        // EncryptUtil is never called.
        if (phone.isNullOrEmpty() || password.isNullOrEmpty()) return ""
        return encrypt(Params(phone = phone, password = password, iso2 = iso2, device = AppInfoUtil.getDeviceId(context)))
    }

    fun requestApprenticeParam(pageNum: Int, qualified: Int) = encrypt(Params(uid = uid, pageNum = pageNum, qualified = qualified))

    /**
     * The id travels in the status field of Params.
     */
    fun requestCollectedParam(id: Int, newsId: String, type: Int?) =
        encrypt(Params(uid = uid, status = id, newsId = newsId, type = type))

    /**
     * momentId may be null and is passed on as it is.
     */
    fun requestCommentListParam(momentId: String?, pageNum: Int) = encrypt(Params(uid = uid, momentId = momentId, pageNum = pageNum))

    fun requestSecondaryCommentListParam(commentId: String, pageNum: Int) =
        encrypt(Params(uid = uid, commentId = commentId, pageNum = pageNum))

    /**
     * type is 1 or 0 for like and unlike, as CommentDetailsActivity sends it.
     */
    fun requestCommentSendLikeParam(type: Int, commentId: String) = encrypt(Params(uid = uid, type = type, commentId = commentId))

    fun requestDeleteCommentParam(commentId: String) = encrypt(Params(uid = uid, commentId = commentId))

    fun requestSendCommentParam(momentId: String, content: String, at: Map<*, *>?) =
        encrypt(Params(uid = uid, momentId = momentId, content = content, at = at))

    /**
     * The numeric comment id goes as text in cid, so 12 becomes "12".
     */
    fun requestSendCommentParam(momentId: String, commentId: Int, content: String, at: Map<*, *>?) =
        encrypt(Params(uid = uid, momentId = momentId, cid = commentId.toString(), content = content, at = at))

    /**
     * The uid being replied to travels in the followUid field.
     */
    fun requestSendSecondaryCommentParam(commentId: String, replyUid: Int, content: String, at: Map<*, *>?) =
        encrypt(Params(uid = uid, commentId = commentId, followUid = replyUid, content = content, at = at))

    fun requestFollowUserParam(followUid: Int, type: Int) = encrypt(Params(uid = uid, followUid = followUid, type = type))

    /**
     * type 1 likes and 0 unlikes, as MomentDetailsActivity sends it.
     */
    fun requestForLikeParam(type: Int, momentId: String?) = encrypt(Params(uid = uid, type = type, momentId = momentId))

    fun requestRecommendTabDataParam(momentId: String?) = encrypt(Params(uid = uid, momentId = momentId))

    fun requestReportParam(momentId: String?, type: Int, content: String) =
        encrypt(Params(uid = uid, momentId = momentId, type = type, content = content))

    fun requestSearchFollowParam(key: String) = encrypt(Params(uid = uid, key = key))

    fun requestNewsListParam(catId: Int, newsId: String, type: Int) = encrypt(Params(uid = uid, catId = catId, newsId = newsId, type = type))

    fun requestNewsDetailParam(newsId: String) = encrypt(Params(uid = uid, newsId = newsId))

    fun requestNewsHistoryParam(newsId: String) = encrypt(Params(uid = uid, newsId = newsId))

    fun requestVideoHistoryParam(videoId: String) = encrypt(Params(uid = uid, videoId = videoId))

    fun requestVideoListParam(catId: Int, videoId: String, type: Int) = encrypt(Params(uid = uid, catId = catId, videoId = videoId, type = type))

    fun requestRecommendVideoParam(videoId: String, type: Int) = encrypt(Params(uid = uid, videoId = videoId, type = type))

    fun requestRewardParam(entityId: String, type: Int) = encrypt(Params(uid = uid, entityId = entityId, type = type))

    fun requestInviteFriendsParam(inviteCode: String) = encrypt(Params(uid = uid, inviteCode = inviteCode))

    fun requestDoubleRewardParam(infoId: String) = encrypt(Params(uid = uid, infoId = infoId))

    /**
     * currencyId is parsed to an Int: "7" sends 7, while "abc" or null sends null rather than
     * failing.
     */
    fun requestExchangeRewardParam(itemId: String, currencyId: String?, accountId: String, qrCode: String?) =
        encrypt(Params(uid = uid, itemId = itemId, currencyId = currencyId?.toIntOrNull(), accountId = accountId, qrCode = qrCode))

    fun requestDailyTaskRewardParam(itemsId: Int) = encrypt(Params(uid = uid, itemsId = itemsId))

    fun requestLuckyWheelRewardParam(itemsId: Int) = encrypt(Params(uid = uid, itemsId = itemsId))

    fun requestUpdateUserInfoParam(gender: Int, icon: String, birthday: String, name: String, sign: String, email: String) =
        encrypt(Params(uid = uid, gender = gender, icon = icon, birthday = birthday, name = name, sign = sign, email = email))

    /**
     * Empty unless the e-mail is an address and the code a number.
     */
    fun requestVerifyEmailParam(email: String, code: String, type: Int): String {
        if (!isEmail(email) || code.toIntOrNull() == null) return ""
        // code.toInt can't fail here, since toIntOrNull already accepted it; the session id comes
        // from preferences.
        return encrypt(Params(uid = uid, email = email, code = code.toInt(), type = type, sessionId = SpUtils.getDefault().getString("sp_email_session")))
    }

    /**
     * Empty unless the e-mail the code goes to is an address.
     */
    fun requestVerifyCodeParam(email: String) = if (isEmail(email)) encrypt(Params(uid = uid, email = email)) else ""
}
