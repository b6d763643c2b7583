/*
 * Turns the view model's raw identities response into a fixed three-row list and skips emissions
 * while the state is still null.
 */
package com.belnelix.app.ui.identity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/** The signed-in user's identities as the user centre lists them. */
sealed class IdentityState {
    /** One entry per provider (email, google, apple), bound or not. */
    data class IdentitiesLoaded(val host: List<IdentityHost>) : IdentityState()
}

data class IdentityHost(val provider: String, val email: String?, val bound: Boolean)

/** [IdentityViewModel.identitiesState] as loaded rows; a provider without an identity is unbound. */
val IdentityViewModel.identityState: Flow<IdentityState>
    get() = identitiesState.filterNotNull().map { response ->
        val byProvider = response.identities.associateBy { it.provider }
        /**
         * Rows always come in email, google, apple order. A response identity for any other
         * provider is dropped. When providers are duplicated, associateBy keeps the last one.
         */
        IdentityState.IdentitiesLoaded(listOf("email", "google", "apple").map { provider ->
            byProvider[provider]?.let { IdentityHost(it.provider, it.providerEmail, true) }
                ?: IdentityHost(provider, null, false)
        })
    }
