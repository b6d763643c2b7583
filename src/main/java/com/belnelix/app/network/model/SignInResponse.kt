package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Sign-in response.
 *
 * All fields are nullable and default to null.
 */
data class SignInResponse(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("trace_id") val traceId: String? = null,
    @SerializedName("provider") val provider: String? = null,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("device_id") val deviceId: Int? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("user_name") val userName: String? = null,
    @SerializedName("apple_app_account_token") val appleAppAccountToken: String? = null,
    @SerializedName("google_obfuscated_account_id") val googleObfuscatedAccountId: String? = null,
    @SerializedName("granted_trial_days") val grantedTrialDays: Int? = null,
    @SerializedName("granted_trial_extension_days") val grantedTrialExtensionDays: Int? = null,
)
