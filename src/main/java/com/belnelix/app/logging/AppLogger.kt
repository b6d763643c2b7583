/*
 * Funnels every logging overload into one private write, which sends the message to Timber at the
 * chosen priority; the overloads differ only in name, argument order, priority and whether a
 * throwable or recording prefix is passed. The crypto half shares one SecureRandom for nonces and
 * IVs. A nonce is hashed into the AES key on both sides, so encrypt and decrypt only agree when
 * given the same nonce string. Failures in either are logged under LogCategory.CRYPTO and come
 * back as null, never as exceptions.
 */
package com.belnelix.app.logging

import android.util.Log
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import timber.log.Timber

/**
 * The app's logger (through Timber; the tag is the call's tag, else the category's name) and its
 * wire crypto.
 *
 * Logging calls come in two orders: (category, message, tag) and (message, category, tag,
 * throwable). The overloads taking a trailing `mask: Int` serve decompiled Java calls that still
 * carry Kotlin's default-argument mask; every argument is given there, so the mask is ignored.
 *
 * Wire scheme: a nonce is 32 random characters [A-Za-z0-9] and travels in the `nonce`/`Nonce`
 * header; the key is SHA-256 of the nonce's UTF-8 bytes (AES-256); the ciphertext is
 * Base64(iv (12 random bytes) || AES/GCM/NoPadding output with a 128-bit tag). Responses come as
 * {status, title, error, err_code, display_type, nonce, msg} with msg encrypted under their nonce.
 */
object AppLogger {

    private fun write(priority: Int, category: LogCategory, tag: String?, message: String, throwable: Throwable? = null) {
        // Timber.tag applies to the next log call only, which is why tag and log are chained in
        // one expression; a null throwable logs the message alone.
        Timber.tag(tag ?: category.name).log(priority, throwable, message)
    }

    // (category, message, tag) order

    @JvmStatic @JvmOverloads
    fun info(category: LogCategory, message: String, tag: String? = null, recordingId: Long? = null, title: String? = null) =
        write(Log.INFO, category, tag, withRecording(message, recordingId, title))

    /**
     * debug, d, logd and the message-first debug all log at DEBUG; only the name and argument
     * order differ.
     */
    @JvmStatic @JvmOverloads
    fun debug(category: LogCategory, message: String, tag: String? = null) = write(Log.DEBUG, category, tag, message)

    /** Debug line whose message is a format filled by [args]. */
    @JvmStatic @JvmName("debugFormat")
    fun debug(category: LogCategory, format: String, vararg args: Any?) =
        write(Log.DEBUG, category, null, LogCategory.format(format, *args))

    /**
     * i, log and logInfo log at INFO like info but never add the recording prefix.
     */
    @JvmStatic @JvmOverloads
    fun i(category: LogCategory, message: String, tag: String? = null) = write(Log.INFO, category, tag, message)

    @JvmStatic @JvmOverloads
    fun d(category: LogCategory, message: String, tag: String? = null) = write(Log.DEBUG, category, tag, message)

    @JvmStatic @JvmOverloads
    fun w(category: LogCategory, message: String, tag: String? = null) = write(Log.WARN, category, tag, message)

    /**
     * Here the third argument is a throwable, not a tag, so this overload always tags with the
     * category name.
     */
    @JvmStatic @JvmOverloads
    fun e(category: LogCategory, message: String, throwable: Throwable? = null) =
        write(Log.ERROR, category, null, message, throwable)

    @JvmStatic @JvmOverloads
    fun warn(category: LogCategory, message: String, tag: String? = null) = write(Log.WARN, category, tag, message)

    @JvmStatic @JvmOverloads
    fun log(category: LogCategory, message: String, tag: String? = null) = write(Log.INFO, category, tag, message)

    @JvmStatic
    fun logInfo(category: LogCategory, message: String, tag: String?) = write(Log.INFO, category, tag, message)

    @JvmStatic
    fun logd(category: LogCategory, message: String, tag: String?) = write(Log.DEBUG, category, tag, message)

    @JvmStatic
    fun logRequest(category: LogCategory, message: String, tag: String?) = write(Log.DEBUG, category, tag, message)

    // (message, category, tag, throwable) order

    @JvmStatic @JvmOverloads
    fun info(message: String, category: LogCategory = LogCategory.APP, component: String? = null) =
        write(Log.INFO, category, component, message)

    /**
     * A String first argument selects this order, where the category defaults to LogCategory.APP;
     * a LogCategory first selects the overloads above.
     */
    @JvmStatic @JvmOverloads
    fun debug(message: String, category: LogCategory = LogCategory.APP, component: String? = null) =
        write(Log.DEBUG, category, component, message)

    /**
     * The only message-first overload that can add the recording prefix through withRecording.
     */
    @JvmStatic @JvmOverloads
    fun error(
        message: String,
        category: LogCategory = LogCategory.APP,
        tag: String? = null,
        throwable: Throwable? = null,
        recordingId: Long? = null,
        title: String? = null,
    ) = write(Log.ERROR, category, tag, withRecording(message, recordingId, title), throwable)

    /**
     * Forwards to the defaulted error above with recordingId and title null, so no prefix is
     * added.
     */
    @JvmStatic
    fun error(message: String, category: LogCategory, tag: String?, throwable: Throwable?, mask: Int) =
        error(message, category, tag, throwable)

    @JvmStatic @JvmOverloads
    fun warn(message: String, category: LogCategory = LogCategory.APP, source: String? = null, throwable: Throwable? = null) =
        write(Log.WARN, category, source, message, throwable)

    /**
     * Forwards to the four-argument warn, so the message is logged at WARN exactly as given.
     */
    @JvmStatic
    fun warn(message: String, category: LogCategory, tag: String?, throwable: Throwable?, mask: Int) =
        warn(message, category, tag, throwable)

    @JvmStatic @JvmOverloads
    fun e(message: String, category: LogCategory = LogCategory.APP, tag: String? = null, throwable: Throwable? = null) =
        write(Log.ERROR, category, tag, message, throwable)

    @JvmStatic @JvmOverloads
    fun w(message: String, category: LogCategory = LogCategory.APP, tag: String? = null) =
        write(Log.WARN, category, tag, message)

    @JvmStatic @JvmOverloads
    fun d(message: String, category: LogCategory = LogCategory.APP, tag: String? = null) =
        write(Log.DEBUG, category, tag, message)

    @JvmStatic @JvmOverloads
    fun log(msg: String, category: LogCategory = LogCategory.APP, tag: String? = null, throwable: Throwable? = null) =
        write(Log.INFO, category, tag, msg, throwable)

    @JvmStatic @JvmOverloads
    fun logError(message: String, category: LogCategory, tag: String?, throwable: Throwable? = null) =
        write(Log.ERROR, category, tag, message, throwable)

    @JvmStatic
    fun logException(message: String, category: LogCategory, tag: String?, throwable: Throwable?, mask: Int) =
        write(Log.ERROR, category, tag, message, throwable)

    @JvmStatic @JvmOverloads
    fun logDebug(message: String, category: LogCategory, tag: String?, throwable: Throwable? = null) =
        write(Log.DEBUG, category, tag, message, throwable)

    @JvmStatic
    fun logWarn(message: String, category: LogCategory, tag: String?) = write(Log.WARN, category, tag, message)

    @JvmStatic
    fun logWarning(message: String, category: LogCategory, tag: String?) = write(Log.WARN, category, tag, message)

    @JvmStatic
    fun warning(message: String, category: LogCategory, tag: String?) = write(Log.WARN, category, tag, message)

    @JvmStatic
    fun logNetwork(message: String, category: LogCategory, tag: String?) = write(Log.DEBUG, category, tag, message)

    /**
     * Either value alone adds the prefix: recordingId 7 with no title turns "saved" into
     * "[recordingId=7, title=null] saved".
     */
    private fun withRecording(message: String, recordingId: Long?, title: String?): String =
        if (recordingId == null && title == null) message else "[recordingId=$recordingId, title=$title] $message"

    // Wire crypto

    private const val NONCE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    /**
     * decrypt takes the first 12 decoded bytes as the IV, so encrypt and decrypt must agree on
     * this length.
     */
    private const val IV_BYTES = 12
    /**
     * A 128-bit tag adds 16 bytes to every ciphertext, which decrypt checks before returning any
     * text.
     */
    private const val TAG_BITS = 128
    /**
     * One SecureRandom supplies both the nonce characters and every IV.
     */
    private val random = SecureRandom()

    /** A fresh 32-character nonce; it is both the request's `nonce` header and the seed of its key. */
    @JvmStatic
    fun generateNonce(): String = buildString(32) { repeat(32) { append(NONCE_CHARS[random.nextInt(NONCE_CHARS.length)]) } }

    /**
     * Aliases of generateNonce: each call draws a new random 32-character string and nothing is
     * stored between calls.
     */
    @JvmStatic fun generateKey(): String = generateNonce()
    @JvmStatic fun getToken(): String = generateNonce()
    @JvmStatic fun sessionKey(): String = generateNonce()
    @JvmStatic fun newSessionKey(): String = generateNonce()
    @JvmStatic fun publicKey(): String = generateNonce()

    /**
     * SHA-256 always gives 32 bytes, so a nonce of any length yields an AES-256 key, and the same
     * nonce always yields the same key.
     */
    private fun keyFor(nonce: String) =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(nonce.toByteArray(Charsets.UTF_8)), "AES")

    /** Base64(iv || AES-GCM(plain)) under the nonce's key; null when encryption fails. */
    @JvmStatic
    fun encrypt(plain: String, nonce: String): String? = try {
        // A fresh random IV per call, so encrypting the same text twice gives different output.
        val iv = ByteArray(IV_BYTES).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, keyFor(nonce), GCMParameterSpec(TAG_BITS, iv))
        // IV first, then the ciphertext with the tag GCM appends: 5 plaintext bytes become 12 + 5
        // + 16 = 33 bytes, which Base64 writes as 44 characters.
        Base64.getEncoder().encodeToString(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)))
    } catch (e: Exception) {
        // Failure is logged and returned as null, never thrown, so callers have to check the
        // result.
        write(Log.ERROR, LogCategory.CRYPTO, null, "encrypt failed", e)
        null
    }

    @JvmStatic fun encryptPayload(plain: String, nonce: String): String? = encrypt(plain, nonce)
    @JvmStatic fun encryptParams(plain: String, nonce: String): String? = encrypt(plain, nonce)
    @JvmStatic fun encryptRequest(plain: String, nonce: String): String? = encrypt(plain, nonce)

    /** Reverses [encrypt]; null on missing input, bad Base64, wrong nonce or a failed tag check. */
    @JvmStatic
    fun decrypt(encryptedData: String?, nonceBase64: String?): String? {
        // Null input returns at once, without the error log the caught failures below produce.
        if (encryptedData == null || nonceBase64 == null) return null
        return try {
            // Only surrounding whitespace is trimmed; the basic decoder throws on a line break or
            // other character outside the Base64 alphabet, which ends in null.
            val data = Base64.getDecoder().decode(encryptedData.trim())
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            // Decoded data shorter than 12 bytes makes this throw, and the catch turns it into
            // null.
            cipher.init(Cipher.DECRYPT_MODE, keyFor(nonceBase64), GCMParameterSpec(TAG_BITS, data, 0, IV_BYTES))
            // doFinal verifies the tag over everything after the IV; a different nonce gives a
            // different key, the check fails, and null comes back.
            String(cipher.doFinal(data, IV_BYTES, data.size - IV_BYTES), Charsets.UTF_8)
        } catch (e: Exception) {
            write(Log.ERROR, LogCategory.CRYPTO, null, "decrypt failed", e)
            null
        }
    }

    @JvmStatic fun decryptResponse(encryptedData: String?, nonce: String?): String? = decrypt(encryptedData, nonce)
    @JvmStatic fun decryptPayload(encryptedData: String?, nonce: String?): String? = decrypt(encryptedData, nonce)
    @JvmStatic fun decryptMessage(encryptedData: String?, nonce: String?): String? = decrypt(encryptedData, nonce)

    /** Short, non-reversible id for analytics: the first 16 hex digits of SHA-256 of [raw]. */
    @JvmStatic
    fun shortTraceId(raw: String): String =
        MessageDigest.getInstance("SHA-256").digest(raw.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }.take(16)
}
