package com.belnelix.app.network.model

/**
 * Credential request. Only [provider] is required; the other fields default to null.
 */
data class CredentialRequest(
    val provider: String,

    val email: String? = null,

    val email_code: String? = null,

    val provider_token: String? = null,

    val provider_email: String? = null,

    val provider_user_name: String? = null,

    val provider_nonce: String? = null
) {
    /** The code screen's form: [type] is the provider, [code] the email code. */
    constructor(type: String, email: String?, code: String?) : this(provider = type, email = email, email_code = code)
}
