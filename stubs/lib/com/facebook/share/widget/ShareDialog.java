// Stand-in for Facebook share (a sign-in/social service, not rebuilt): a shown share reports itself done through the registered callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public enum Mode { AUTOMATIC }

    /** The last link shared, for whoever looks. */
    public static ShareLinkContent lastShared;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content, Mode mode) {
        lastShared = content;
        FacebookCallback<Sharer.Result> done = callback;
        if (done != null) new Handler(Looper.getMainLooper()).post(() -> done.onSuccess(new Sharer.Result()));
    }
}
