package com.callarel.acehl.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, in start order; BaseActivity adds and removes itself.
 */
public class AppManager {

    public static final AppManager instance = new AppManager();

    public final List<Activity> activities = new ArrayList<>();

    /**
     * Finishes every activity, the given one last.
     */
    public void exit(Activity activity) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a != activity) a.finish();
        }
        activity.finish();
    }
}
