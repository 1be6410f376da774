// Stand-in for Facebook share (a sign-in/social service, not rebuilt): a shown share reports itself done through the registered callback.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
