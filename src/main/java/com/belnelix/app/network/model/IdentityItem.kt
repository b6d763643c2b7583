package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Identity provider item.
 */
data class IdentityItem(
    @SerializedName("provider") val provider: String,
    @SerializedName("provider_uid") val providerUid: String,
    @SerializedName("provider_email") val providerEmail: String? = null,
    @SerializedName("provider_user_name") val providerUserName: String? = null,
    @SerializedName("is_verified") val isVerified: Boolean,
    @SerializedName("is_primary_email") val isPrimaryEmail: Boolean
)
