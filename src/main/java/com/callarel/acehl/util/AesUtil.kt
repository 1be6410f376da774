/*
 * Holds a single function that reads the IV from UserPrefs on every call, so the same data and key
 * give different text once the stored alias changes.
 */
package com.callarel.acehl.util

import com.callarel.acehl.a.d.UserPrefs
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesUtil {
    /**
     * AES/CBC/PKCS5Padding with the init alias as IV; the result is Base64.
     */
    fun encrypt(data: String, key: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // Key and IV are the raw bytes of the strings; init throws unless the key has 16, 24 or 32
        // bytes and the IV has 16.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(UserPrefs.getInitAlias()!!.toByteArray()))
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.toByteArray()))
    }
}
