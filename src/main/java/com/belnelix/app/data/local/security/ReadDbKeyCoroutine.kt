/*
 * Returns the database passphrase, creating the keystore key and passphrase on first use. It makes
 * sure the AES key alias exists, then reads the stored Base64 ciphertext and IV and decrypts them
 * with AES-GCM using a 128-bit tag. If either value is missing, or decryption throws, it generates
 * and stores a new passphrase through DbKeyManager.
 */
package com.belnelix.app.data.local.security

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.datastore.preferences.core.edit
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec
import kotlinx.coroutines.flow.first

suspend fun ReadDbKeyCoroutine(context: Context): ByteArray {
    val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
        load(null)
    }
    // The key must be created before generateAndStoreKey runs, since that method casts the entry
    // without checking.
    if (!keyStore.containsAlias("geode_db_key_v1")) {
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        val keySpec = KeyGenParameterSpec.Builder(
            "geode_db_key_v1",
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(false)
            .build()
        keyGenerator.init(keySpec)
        keyGenerator.generateKey()
    }
    // first() takes a single snapshot rather than observing later changes.
    val prefs = context.dbKeyDataStore.data.first()
    val passphrase = prefs[DbKeyManager.passphraseKey]
    val iv = prefs[DbKeyManager.ivKey]

    // Both values are needed, so having only one of them counts as no stored key.
    if (passphrase == null || iv == null) {
        return DbKeyManager.generateAndStoreKey(context)
    }

    val decryptResult = runCatching {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val ivBytes = Base64.decode(iv, Base64.NO_WRAP)
        val ciphertext = Base64.decode(passphrase, Base64.NO_WRAP)
        val ks = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val key = (ks.getEntry("geode_db_key_v1", null)
                as KeyStore.SecretKeyEntry).secretKey
        // The IV must be the one saved when the passphrase was encrypted.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, ivBytes))
        cipher.doFinal(ciphertext)
    }

    // On decryption failure, drop the stored values and create a fresh passphrase
    decryptResult.exceptionOrNull()?.let { err ->
        context.dbKeyDataStore.edit {
            it.remove(DbKeyManager.passphraseKey)
            it.remove(DbKeyManager.ivKey)
        }
        return DbKeyManager.generateAndStoreKey(context)
    }

    // Only reached on success, so getOrThrow returns the decrypted bytes.
    return decryptResult.getOrThrow()
}
