/*
 * Creates the database passphrase and saves it encrypted in its own DataStore. generateAndStoreKey
 * draws 32 random bytes and encrypts them with AES-GCM under the Android Keystore entry
 * "geode_db_key_v1". It then writes the ciphertext and IV as Base64 strings. That keystore entry
 * must already exist, and ReadDbKeyCoroutine creates it before calling here.
 */
package com.belnelix.app.data.local.security

import android.content.Context
import android.util.Base64
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.security.KeyStore
import java.security.SecureRandom
import javax.crypto.Cipher

/**
 * One DataStore file holds both the ciphertext and IV entries, so they are written together in one
 * edit.
 */
internal val Context.dbKeyDataStore by preferencesDataStore(name = "db_key_prefs")

object DbKeyManager {
    internal val passphraseKey = stringPreferencesKey("enc_passphrase")
    internal val ivKey = stringPreferencesKey("enc_iv")

    // Creates a new random passphrase, stores it encrypted with the keystore key and returns the raw bytes
    suspend fun generateAndStoreKey(context: Context): ByteArray {
        val rawPassphrase = ByteArray(32)
        SecureRandom().nextBytes(rawPassphrase)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        // The cast throws if the alias is absent.
        val key = (keyStore.getEntry("geode_db_key_v1", null) as KeyStore.SecretKeyEntry).secretKey
        // No IV is passed, so the cipher chooses one. cipher.iv reads it back, and it must be
        // stored because decryption needs it.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val ciphertext= cipher.doFinal(rawPassphrase)
        val iv = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)
        val passphrase = Base64.encodeToString(ciphertext, Base64.NO_WRAP)

        context.dbKeyDataStore.edit { prefs ->
            prefs[DbKeyManager.passphraseKey] = passphrase
            prefs[DbKeyManager.ivKey] = iv
        }

        // The plaintext bytes go straight to the caller, so the first call needs no decrypt round
        // trip.
        return rawPassphrase
    }
}
