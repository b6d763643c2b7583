package com.belnelix.app.network.interceptor

import app.auth.AuthApi
import com.belnelix.app.data.device.DeviceIdProvider
import com.belnelix.app.data.local.database.UserDao
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.navigation.ActivityNavigator
import com.belnelix.app.navigation.LogoutEvent
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Handles 401 by refreshing token.
 * ✅ Refresh-loop protected
 */
class TokenAuthenticator @Inject constructor(
    private val authApi: AuthApi,
    private val dataStore: UserPreferencesDataStore,
    private val userDao: UserDao,
    private val deviceInfo: DeviceIdProvider,
    private val authEvents: ActivityNavigator,
    private val sessionRepository: UserPreferencesRepository
) : Authenticator {

    /**
     * Refreshes are serialised, so concurrent 401s never call refreshToken in parallel.
     */
    private val refreshMutex = Mutex()
    private val gson = Gson()

    /**
     * Call logout event for navigation.
     */
    private suspend fun logoutUser() {
        // Clear user data (DB + DataStore)
        userDao.deactivateAllUsers()
        dataStore.clearLoginData()
        authEvents.events.tryEmit(LogoutEvent)
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // Skip if this 401 is from the refresh request itself
        if (response.request.header("X-Is-Refresh-Request") == "true") {
            // Returning null makes OkHttp hand the 401 back instead of retrying. A failed refresh
            // call therefore cannot start another refresh.
            return null
        }

        return runBlocking {
            refreshMutex.withLock {
                // Each waiting call runs its own refresh once it holds the lock.
                val newAccessToken = sessionRepository.refreshToken(authApi, deviceInfo)
                if (newAccessToken.isNullOrBlank()) {
                    // A null or blank token ends the session: users are deactivated, login data is
                    // cleared, logout is emitted, and the caller gets the 401.
                    logoutUser()
                    null
                } else {
                    // The retry is built from the request that got the 401, so its URL and other
                    // headers carry over and only Authorization is replaced.
                    response.request.newBuilder()
                        .header("Authorization", "Bearer $newAccessToken")
                        .build()
                }
            }
        }
    }
}
