// Stand-in for Facebook share (a sign-in/social service, not rebuilt): a shown share reports itself done through the registered callback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
