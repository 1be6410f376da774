// Part of the backend stand-in: reads the app's encrypted `param` with the app's AES scheme and key.
package com.callarel.acehl.server

import com.callarel.jnikey.JNIKey
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ServerCrypto {
    /** The app's IV: its init alias, which nothing stores, so always its default. */
    private const val IV = "A-16-Byte-String"

    fun decrypt(param: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(JNIKey.getKey().toByteArray(), "AES"), IvParameterSpec(IV.toByteArray()))
        return String(cipher.doFinal(Base64.getDecoder().decode(param)))
    }
}
