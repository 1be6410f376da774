/*
 * Declares static native methods implemented in a library loaded at class initialization.
 */
package com.callarel.jnikey;

public class JNIKey {

    public static native String getKey();

    public static native String getUMKey();

    public static native boolean init();

    static {
        // Runs once when the class loads, before any native method can bind.
        System.loadLibrary("Key");
    }
}
