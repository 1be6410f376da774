/*
 * Tests of the shared plumbing: parameter encryption, request headers, the stored user session,
 * BasePresenter error handling and the toast helpers. Each check runs the real code and reads the
 * result back through ServerCrypto, SpUtils or the shown toasts.
 */
package com.callarel.acehl

import android.content.Context
import com.callarel.acehl.a.b.UserSession
import com.callarel.acehl.a.d.UserPrefs
import com.callarel.acehl.base.AppHolder
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.server.ServerCrypto
import com.callarel.acehl.user.response.UserInfo
import com.callarel.acehl.util.AppInfoUtil
import com.callarel.acehl.util.DeviceUtils
import com.callarel.acehl.util.EncryptUtil
import com.callarel.acehl.util.JsonSerializer
import com.callarel.acehl.util.SpUtils
import com.callarel.acehl.util.Toaster
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AppRunner::class)
class SpineTest : AppTest() {
    /**
     * Fixture user whose uid 7, token "tok-7" and status 1 are what the session tests read back
     * after saveUser.
     */
    private val user = UserInfo(7, "Ann", "http://x/a.png", "2000-01-01", 1, "TH", "hi", null, 66, "tok-7",
        120, 1, 26, null, false, null)

    @Test
    fun paramDecryptsBackToTheSameJson() {
        val params = EncryptUtil.Params(uid = 7, newsId = "n1", pageNum = 2)
        // Encrypting the params and then decrypting them with ServerCrypto must return exactly the
        // JSON that the serializer produces.
        assertEquals(JsonSerializer.serialize(params), ServerCrypto.decrypt(EncryptUtil.encrypt(params)))
    }

    @Test
    fun requestHeadersCarryTheSignedTimeAndTheStoredToken() {
        val context: Context = AppHolder.appContext
        UserSession.saveUser(user)
        val headers = DeviceUtils.getDeviceInfo(context)
        val rct = headers.getValue("rct")
        // rcs decrypts to the version name, the rct value and the device id joined by underscores.
        // This ties it to the rct header sent beside it.
        assertEquals(AppInfoUtil.getAppVersionName(context) + "_" + rct + "_" + AppInfoUtil.getDeviceId(context),
            ServerCrypto.decrypt(headers.getValue("rcs")))
        assertEquals("tok-7", headers["jwt"])
        assertEquals("2", headers["reqVersion"])
    }

    @Test
    fun savedUserOutlivesTheCachedPreferences() {
        UserSession.saveUser(user)
        assertEquals("Ann", SpUtils.getDefault().getString("sp_user_name"))
        assertEquals(7, UserSession.userUid)
        assertEquals(1, UserSession.userStatus)
        assertEquals("tok-7", UserPrefs.token)
        // What an earlier run saved is what reads back.
        SpUtils.getDefault().putString("sp_user_name", "Nok")
        assertEquals("Nok", UserPrefs.name)
    }

    @Test
    fun forbiddenEndsTheSessionAndOtherCodesShowTheirMessage() {
        UserSession.saveUser(user)
        val presenter = BasePresenter<Any>(AppHolder.appContext)
        presenter.handleError(403, "Illegal Access")
        // idle() lets posted main-looper work finish before the preferences are read.
        idle()
        val sp = SpUtils.getDefault()
        // A 403 leaves an empty token and name, uid -1 and status 0, and shows the server's
        // message.
        assertEquals("", sp.getString("sp_user_token"))
        assertEquals(-1, sp.getInt("sp_key_uid"))
        assertEquals("", sp.getString("sp_user_name"))
        assertEquals(0, UserSession.userStatus)
        assertEquals("Illegal Access", toastText())
        // Any other code only shows its message.
        presenter.handleError(0, "Failed")
        assertEquals("Failed", toastText())
    }

    @Test
    fun toastsShowTheirTexts() {
        Toaster.showRewardToast("+10", "reading reward")
        assertEquals("+10", toastText(R.id.mNewsRewardTv))
        assertEquals("reading reward", toastText(R.id.mRewardContentTv))
        Toaster.showExchangeToast("Submitted", "Wait for review")
        assertEquals("Wait for review", toastText(R.id.mBottomContentTv))
        Toaster.showNormalToast(R.string.common_confirm)
        assertEquals("Confirm", toastText())
        Toaster.showNetworkIssueToast()
        // The network-issue toast has no text to compare here, so only the count of shown toasts
        // is checked.
        assertTrue(ShadowToast.shownToastCount() >= 4)
    }
}
