// The start: runs the app on Robolectric as a user starts it, against the backend stand-in.
// It grants the permissions a user grants, launches the launcher activity and follows each
// activity the app starts until the app waits for the user; on the first-run channel picker it
// takes the preselected channels and agrees, as a first user does. Then it prints the screen's
// texts and saves target/screen.png. The app's preferences are kept in target/ between runs, so
// a later run starts as a later start of the app does.
package com.callarel.acehl

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callarel.acehl.server.Backend
import com.callarel.acehl.splash.activity.ChannelSelectorActivity
import com.callarel.acehl.splash.activity.SplashActivity
import com.callarel.acehl.util.SpUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val prefsFile = File("target/start-preferences.json")

    @Test
    fun start() {
        restorePreferences()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        println("started " + activity.javaClass.simpleName)
        var quietSince = System.currentTimeMillis()
        var calls = Backend.state.calls.size
        var picked = false
        while (System.currentTimeMillis() - quietSince < 2000) {
            idle()
            Thread.sleep(20)
            val next = shadowOf(activity).nextStartedActivity
            if (next != null && next.component != null) {
                val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(type, next).setup().get()
                println("started " + type.simpleName)
                quietSince = System.currentTimeMillis()
            }
            if (activity is ChannelSelectorActivity && !picked &&
                (activity.findViewById<RecyclerView>(R.id.mVideoChannelRv).adapter?.itemCount ?: 0) > 0) {
                println("channel picker: the preselected channels, agreed")
                activity.findViewById<View>(R.id.mAgreeTv).performClick()
                activity.findViewById<View>(R.id.mFinishBtn).performClick()
                picked = true
            }
            if (Backend.state.calls.size != calls) {
                calls = Backend.state.calls.size
                quietSince = System.currentTimeMillis()
            }
        }
        println("waiting for the user on " + activity.javaClass.simpleName + ":")
        printTexts(activity.window.decorView)
        savePreferences()
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screen.png")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    private fun restorePreferences() {
        if (!prefsFile.exists()) return
        val saved: Map<String, Map<String, Any>> = Gson().fromJson(prefsFile.readText(), object : TypeToken<Map<String, Map<String, Any>>>() {}.type)
        val editor = SpUtils.getDefault().sp!!.edit()
        saved["booleans"]?.forEach { (k, v) -> editor.putBoolean(k, v as Boolean) }
        saved["ints"]?.forEach { (k, v) -> editor.putInt(k, (v as Double).toInt()) }
        saved["strings"]?.forEach { (k, v) -> editor.putString(k, v as String) }
        editor.commit()
    }

    private fun savePreferences() {
        val all = SpUtils.getDefault().sp!!.all
        prefsFile.writeText(Gson().toJson(mapOf(
            "booleans" to all.filterValues { it is Boolean },
            "ints" to all.filterValues { it is Int },
            "strings" to all.filterValues { it is String })))
    }
}
