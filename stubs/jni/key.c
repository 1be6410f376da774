/* Stand-in for the app's missing native library libKey: the AES key that every request is
 * encrypted with (JNIKey.getKey). The server stand-in reads the same key through JNIKey. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_callarel_jnikey_JNIKey_getKey(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "acehl-local-key1");
}
