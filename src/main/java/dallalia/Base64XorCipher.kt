/*
 * Encrypts text as Base64 of its UTF-8 bytes XORed with a repeating key, and decrypts by decoding
 * the Base64, applying the same XOR and reading the bytes as UTF-8. XOR with one key undoes
 * itself, so decrypt(encrypt(s, k), k) returns s.
 */
package dallalia

import android.util.Base64
import kotlin.text.Charsets
import kotlin.text.Regex

/**
 * XORs UTF-8 text with a repeating key and wraps the result in Base64.
 */
internal object Base64XorCipher {

    @JvmStatic
    fun encrypt(s: String, key: String): String {
        val inputBytes = s.toByteArray(Charsets.UTF_8)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val out = xorBytes(inputBytes, keyBytes)
        return encodeBase64(out)
    }

    @JvmStatic
    fun decrypt(s: String, key: String): String {
        val bytes = decodeBase64(s)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        val out = xorBytes(bytes, keyBytes)
        return String(out, Charsets.UTF_8)
    }

    private fun xorBytes(data: ByteArray, keyBytes: ByteArray): ByteArray {
        val out = ByteArray(data.size)
        for (i in data.indices) {
            // The index i % key size repeats the key, so a 2-byte key is applied as bytes
            // 0,1,0,1,...; the key needs at least one byte unless the data is empty.
            out[i] = (data[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
        }
        return out
    }

    private fun encodeBase64(bytes: ByteArray): String {
        val s = Base64.encodeToString(bytes, Base64.DEFAULT)
        return s.replace(Regex("\\s"), "")
    }

    private fun decodeBase64(value: String): ByteArray = try {
        Base64.decode(value, Base64.DEFAULT)
    } catch (e: IllegalArgumentException) {
        // Malformed Base64 reaches the caller as an unchecked RuntimeException wrapping the
        // original error.
        throw RuntimeException(e)
    }
}
