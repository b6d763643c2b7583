/*
 * Keeps the checkout id and request id of a pending checkout in a preferences DataStore, so they
 * persist across app restarts. Saving writes both ids in one transaction. Each id is exposed as
 * its own Flow that emits again whenever the stored preferences change. Clearing removes both ids
 * and also a pending subscription id key.
 */
package com.belnelix.app.data.local.datastore

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class PaymentPreferencesDataStore @Inject constructor(
    @ApplicationContext private val context: Context
) {

    private val Context.paymentDataStore by preferencesDataStore("payment_preferences")

    /**
     * Each access to this getter builds a new mapped Flow. It emits null while no checkout is
     * pending.
     */
    val pendingCheckoutId: Flow<String?>
        get() = context.paymentDataStore.data.map { prefs ->
            prefs[PENDING_CHECKOUT_ID]
        }

    val pendingRequestId: Flow<String?>
        get() = context.paymentDataStore.data.map { prefs ->
            prefs[PENDING_REQUEST_ID]
        }

    suspend fun savePendingCheckout(checkoutId: String, requestId: String) {
        // Both ids are written in one edit, so they are committed together; a reader never sees
        // the new checkout id paired with an older request id.
        context.paymentDataStore.edit { prefs ->
            prefs[PENDING_CHECKOUT_ID] = checkoutId
            prefs[PENDING_REQUEST_ID] = requestId
        }
    }

    suspend fun clearPendingCheckout() {
        // Removing a key that is absent does nothing, so clearing when nothing is pending is
        // harmless.
        context.paymentDataStore.edit { prefs ->
            prefs.remove(PENDING_CHECKOUT_ID)
            prefs.remove(PENDING_REQUEST_ID)
            prefs.remove(PENDING_SUBSCRIPTION_ID)
        }
    }

    companion object {
        private val PENDING_CHECKOUT_ID = stringPreferencesKey("pending_checkout_id")
        private val PENDING_REQUEST_ID = stringPreferencesKey("pending_request_id")
        private val PENDING_SUBSCRIPTION_ID = stringPreferencesKey("pending_subscription_id")
    }
}
