/*
 * Holds one login snapshot; its DataStore-only form is built by loadLoginState below.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import kotlinx.coroutines.flow.first

/**
 * Login state: signed in while an access token is stored. DataStore keeps no user fields, so
 * they start null and UserRepository.getLoginStateAsync fills them from the active Room user.
 */
data class UserLoginState(
    val isSignedIn: Boolean,
    val userId: String? = null,
    val email: String? = null,
    val userName: String? = null,
    val deviceId: String? = null,
    val traceId: String? = null,
)

/**
 * Reads just the first accessToken value; a null, empty or whitespace-only token counts as signed
 * out, so "  " gives isSignedIn false.
 */
internal suspend fun UserPreferencesDataStore.loadLoginState(): UserLoginState =
    UserLoginState(isSignedIn = !accessToken.first().isNullOrBlank())
