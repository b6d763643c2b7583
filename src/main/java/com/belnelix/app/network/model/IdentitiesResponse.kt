/*
 * Carries a user's linked identities as Gson reads them from JSON.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * The identity count is read from its own key, not derived from the list.
 */
data class IdentitiesResponse(
    @SerializedName("user_id")
    val userId: Long,
    @SerializedName("user_name")
    val userName: String? = null,
    @SerializedName("primary_email")
    val primaryEmail: String? = null,
    @SerializedName("identities")
    val identities: List<IdentityItem>,
    @SerializedName("identity_count")
    val identityCount: Int
)
