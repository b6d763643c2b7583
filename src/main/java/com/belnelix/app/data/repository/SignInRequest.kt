/*
 * Holds sign-in fields. Only provider, deviceUuid, deviceName and language are required, and all
 * the other fields default to null.
 */
package com.belnelix.app.data.repository

data class SignInRequest(
    val provider: String,
    val providerToken: String? = null,
    val providerEmail: String? = null,
    val providerUserName: String? = null,
    val email: String? = null,
    val emailCode: String? = null,
    val deviceUuid: String,
    val deviceName: String,
    val deviceSysType: Int? = null,
    val language: String,
    val pushToken: String? = null
)
