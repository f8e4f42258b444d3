package com.cydator.support

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Symmetric cipher of the plan payloads: AES/ECB/PKCS5Padding under the MD5 digest of the key text,
 * carried as Base64 (no line breaks). encrypt and decrypt are each other's inverse for one key.
 */
object CryptoUtil {

    private fun cipher(mode: Int, key: String): Cipher {
        // MD5 gives 16 bytes, so the key is AES-128 whatever the length of the key text.
        val keyBytes = MessageDigest.getInstance("MD5").digest(key.toByteArray(Charsets.UTF_8))
        return Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
            init(mode, SecretKeySpec(keyBytes, "AES"))
        }
    }

    @JvmStatic
    fun encrypt(data: String, key: String): String =
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)

    @JvmStatic
    fun decrypt(data: String, key: String): String =
        String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.NO_WRAP)), Charsets.UTF_8)
}
