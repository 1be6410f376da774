package com.callarel.acehl.base;

import com.callarel.acehl.application.App;

/**
 * The application context, set by App.onCreate, for code that has no context of its own.
 */
public class AppHolder {

    public static App appContext;
}
