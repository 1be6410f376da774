package com.callarel.acehl

import android.os.Looper
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs what waits on the main looper. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The text of the latest toast's view with that id (the app's toasts have their own layouts). */
fun toastText(id: Int = R.id.mNormalTv): String? =
    ShadowToast.getLatestToast()?.view?.findViewById<TextView>(id)?.text?.toString()

/** Idles the main looper until cond holds (requests run on io threads), for at most 10 s. */
fun waitUntil(what: String, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        idle()
        Thread.sleep(5)
    }
    idle()
}

/** Lets the main looper's clock run on a frame's worth, so that animations move. */
fun frames() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))

/** MainActivity showing the tab of that radio button, and the tab's fragment. */
inline fun <reified T : android.support.v4.app.Fragment> tab(id: Int): Pair<T, com.callarel.acehl.main.activity.MainActivity> {
    val activity = org.robolectric.Robolectric.buildActivity(com.callarel.acehl.main.activity.MainActivity::class.java).setup().get()
    if (id != R.id.mainNews) activity.findViewById<android.view.View>(id).performClick()
    idle()
    return activity.supportFragmentManager.fragments.filterIsInstance<T>().single() to activity
}

/**
 * Copies the seeded image into the app's Pictures folder under these names, taps the view that
 * opens the picker, and hands the picker's result back to the activity.
 */
fun pickPictures(activity: android.app.Activity, click: android.view.View, vararg names: String) {
    val pictures = org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES)!!
    for (name in names) java.io.File(com.callarel.acehl.server.Backend.dataDir, "img/avatar.png").copyTo(java.io.File(pictures, name), true)
    click.performClick()
    val pick = shadowOf(activity).nextStartedActivityForResult
    val picker = org.robolectric.Robolectric.buildActivity(com.luck.picture.lib.PictureSelectorActivity::class.java, pick.intent).setup().get()
    shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
}

/** Logs the seeded user in, as the app stores a session. */
fun logIn(uid: Int = 1001) {
    val user = com.callarel.acehl.server.Backend.state.users.first { it.uid == uid }
    com.callarel.acehl.a.b.UserSession.saveUser(com.google.gson.Gson().fromJson(user.infoJson(), com.callarel.acehl.user.response.UserInfo::class.java))
}

/**
 * What every test starts from: the backend's seed data, empty preferences, and no Glide left over
 * from an earlier test's application.
 */
abstract class AppTest {
    @org.junit.Before
    fun freshState() {
        com.callarel.acehl.server.Backend.reset()
        com.callarel.acehl.util.SpUtils.getDefault().sp!!.edit().clear().commit()
        // A new Glide for this application; the old one is left running for late loads of earlier tests.
        com.bumptech.glide.Glide::class.java.getDeclaredField("glide").apply { isAccessible = true }.set(null, null)
    }
}
