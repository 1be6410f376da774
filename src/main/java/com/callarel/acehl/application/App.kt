/*
 * Application class that stores itself in AppHolder.appContext as soon as it is created.
 */
package com.callarel.acehl.application

import android.app.Application
import com.callarel.acehl.base.AppHolder

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppHolder.appContext = this
    }
}
