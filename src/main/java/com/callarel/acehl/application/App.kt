package com.callarel.acehl.application

import android.app.Application
import android.content.Context
import com.callarel.acehl.base.AppHolder

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppHolder.appContext = this
        AppHolder.AppContext.instance = this
    }

    fun context(): Context = this

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getContext(): Context = instance
    }
}
