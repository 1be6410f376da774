package com.callarel.acehl.base;

import android.content.Context;

import com.callarel.acehl.application.App;

/**
 * The application context, set by App.onCreate, for code that has no context of its own.
 */
public class AppHolder {

    public static App appContext;

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static class AppContext {

        public static Context instance;

        public static Context getContext() {
            return appContext;
        }
    }
}
