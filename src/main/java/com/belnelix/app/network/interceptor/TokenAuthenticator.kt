package com.belnelix.app.network.interceptor

import com.belnelix.app.data.device.DeviceIdProvider
import com.belnelix.app.data.local.database.UserDao
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.navigation.ActivityNavigator
import com.belnelix.app.navigation.TokenExpired
import com.google.gson.Gson
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Handles 401 by refreshing token.
 * ✅ Refresh-loop protected
 */
class TokenAuthenticator @Inject constructor(
    internal val authApi: Lazy<OkHttpClient>,
    internal val dataStore: UserPreferencesDataStore,
    private val userDao: UserDao,
    internal val deviceInfo: DeviceIdProvider,
    private val authEvents: ActivityNavigator,
    internal val sessionRepository: UserPreferencesRepository
) : Authenticator {

    /**
     * Refreshes are serialised, so concurrent 401s never refresh in parallel.
     */
    internal val refreshMutex = Mutex()
    internal val gson = Gson()

    /**
     * Call logout event for navigation.
     */
    suspend fun logoutUser() {
        // Clear user data (DB + DataStore)
        userDao.deactivateAllUsers()
        dataStore.clearLoginData()
        authEvents.events.tryEmit(TokenExpired)
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // Skip if this 401 is from the refresh request itself
        if (response.request.header("X-Is-Refresh-Request") == "true") {
            // Returning null makes OkHttp hand the 401 back instead of retrying. A failed refresh
            // call therefore cannot start another refresh.
            return null
        }

        // refreshRequest holds the refresh lock, signs the user out when the refresh fails and
        // returns null then, so OkHttp hands the 401 back to the caller. Otherwise the retry is
        // built from the request that got the 401, so its URL and other headers carry over and
        // only Authorization is replaced.
        return runBlocking { refreshRequest(response) }
    }
}
