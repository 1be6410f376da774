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
