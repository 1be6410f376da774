/*
 * Calls the app's Retrofit API directly through `ApiRetrofit`, blocking on each reply, with no
 * screen involved. Each test builds its request parameters with `RequestParam` and its headers
 * with `DeviceUtils`. The tests cover device certification by `ANDROID_ID`, a round trip of chosen
 * channels, a request whose "rct" header was changed, and a refused connection. The last two also
 * run the app's error paths, `BasePresenter.handleError` and `ExceptionUtils.handleException`, to
 * check the session and the toast.
 */
package com.callarel.acehl

import android.provider.Settings
import com.callarel.acehl.a.b.UserSession
import com.callarel.acehl.base.AppHolder
import com.callarel.acehl.base.presenter.BasePresenter
import com.callarel.acehl.http.ApiRetrofit
import com.callarel.acehl.http.RequestParam
import com.callarel.acehl.http.exception.ExceptionUtils
import com.callarel.acehl.server.Backend
import com.callarel.acehl.util.DeviceUtils
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import java.io.IOException

@RunWith(AppRunner::class)
class HttpTest : AppTest() {
    private val context = AppHolder.appContext
    private val api = ApiRetrofit.INSTANCE.API

    /**
     * Sends the certification request with the login-status parameters and the device headers, and
     * returns the decoded reply body.
     */
    private fun auth() = api.getDeviceCertification(RequestParam.requestParamLoginStatus(context), DeviceUtils.getDeviceInfo(context))
        .blockingFirst().body()!!

    @Test
    fun deviceAuthKnowsItsDevicesAndGreetsNewOnesWithTheRegisterLink() {
        val guest = auth()
        // An unknown device gets code 1 and a register link under the backend's URL.
        assertEquals(1, guest.code)
        assertEquals(Backend.url + "/view/register", guest.data!!.userInfo.regUrl)
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "device-known")
        val known = auth()
        // Once `ANDROID_ID` is "device-known", the backend answers code 2 with user 1001's uid and
        // token.
        assertEquals(2, known.code)
        assertEquals(1001, known.data!!.userInfo.uid)
        assertEquals("token-1001", known.data!!.userInfo.token)
        val call = Backend.state.calls.last()
        assertEquals("device-known", call.str("device"))
        // The device id travels both as a request parameter and as a header, and the backend
        // records both.
        assertEquals("device-known", call.device)
    }

    @Test
    fun chosenChannelsComeBackInTheNextRequest() {
        // Saving the certified user lets the later requests carry that user's uid.
        UserSession.saveUser(auth().data!!.userInfo)
        // Submits news channels "2,9" and video channels "8,14".
        val submitted = api.requestSubmitChannel(RequestParam.requestChannelParam("2,9", "8,14"), DeviceUtils.getDeviceInfo(context))
            .blockingFirst().body()!!
        assertEquals(1, submitted.code)
        val news = api.requestSubscribeNewsChannel(RequestParam.requestParamByUidAndStatus(), DeviceUtils.getDeviceInfo(context))
            .blockingFirst().body()!!.data!!.categories!!
        // The news subscription comes back as the submitted ids 2 and 9, in that order.
        assertEquals(listOf(2, 9), news.map { it.catId })
        val video = api.requestSubscribeVideoChannel(RequestParam.requestParamByUidAndStatus(), DeviceUtils.getDeviceInfo(context))
            .blockingFirst().body()!!.data!!.categories!!
        // The two submitted video channels come back named Hot and Music.
        assertEquals(listOf("Hot", "Music"), video.map { it.catName })
        val update = api.requestUpdateVersion(RequestParam.requestUpdateVersionParam(context), DeviceUtils.getDeviceInfo(context))
            .blockingFirst().body()!!
        assertEquals(false, update.data.hasUpdate)
    }

    @Test
    fun aForgedSignatureIsRefusedAndEndsTheSession() {
        val headers = DeviceUtils.getDeviceInfo(context).toMutableMap()
        // Overwriting "rct" after the headers were built makes the backend refuse the request with
        // code 403.
        headers["rct"] = "1"
        val reply = api.requestActivities(RequestParam.requestParamByUid(), headers).blockingFirst().body()!!
        assertEquals(403, reply.code)
        // Passing that code to the presenter's error handler ends the session, leaving user status
        // 0.
        BasePresenter<Any>(context).handleError(reply.code, reply.msg!!)
        assertEquals(0, UserSession.userStatus)
        // The same request with unchanged headers still succeeds after the logout and lists 2
        // activities.
        assertEquals(2, api.requestActivities(RequestParam.requestParamByUid(), DeviceUtils.getDeviceInfo(context))
            .blockingFirst().body()!!.data.activities.size)
    }

    @Test
    fun aRefusedConnectionShowsTheNetworkToast() {
        val error = runCatching {
            // Port 1 on the loopback address is expected to refuse the connection, which
            // `execute()` throws as an `IOException`.
            ApiRetrofit.INSTANCE.CLIENT.newCall(Request.Builder().url("http://127.0.0.1:1/").build()).execute()
        }.exceptionOrNull()
        assertTrue(error is IOException)
        ExceptionUtils.handleException(error)
        // The exception handler turns the network error into exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
