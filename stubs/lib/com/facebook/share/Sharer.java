// Stand-in for Facebook share (a sign-in/social service, not rebuilt): a shown share reports itself done through the registered callback.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
