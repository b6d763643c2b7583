/*
 * Holds the sign-in state for the login host and runs Google sign-in. getGoogleSignInIntent
 * records an attempt id and returns the intent from a freshly signed-out client. The caller passes
 * the activity result to handleGoogleSignInResult, which logs it, moves to Loading and launches
 * completeGoogleSignIn. That step reads the account, exchanges its id token through
 * userRepository.signIn, stores the tokens and user, and ends in LoggedIn or Error. Independently,
 * init starts collecting the active user from the DAO into UserEntityCollector. The attempt id is
 * shared between launch and result so both diagnostic events carry the same key.
 */
package com.belnelix.app.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.GeodeApp
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.device.DeviceIdProvider
import com.belnelix.app.data.local.datastore.UserPreferencesDataStore
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.SignInRequest
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.direct.R
import com.belnelix.app.push.PushTokenSyncManager
import com.belnelix.app.ui.settings.IdleState
import com.belnelix.app.ui.settings.SettingsUiState2
import com.belnelix.app.ui.settings.SignInStage
import com.belnelix.app.util.GoogleSignInDiagnostics
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class LoginViewModel @Inject constructor(
    internal val userRepository: UserRepository,
    internal val userPreferencesDataStore: UserPreferencesDataStore,
    internal val deviceUuidProvider: DeviceIdProvider,
    internal val userBenefitRepository: UserBenefitRepository,
    internal val pushTokenSyncManager: PushTokenSyncManager,
    internal val appLanguageManager: AppLocaleManager,
    @param:ApplicationContext internal val context: Context,
) : ViewModel() {

    @JvmField
    internal val _loginState = MutableStateFlow<SettingsUiState2>(IdleState)
    val loginState: StateFlow<SettingsUiState2> = _loginState.asStateFlow()

    /** 最近一次 Google 登录启动的请求 id，贯穿 launch / result 全链路。 */
    private var googleSignInAttemptId: String? = null

    init {
        // Starts the active-user observation at construction, before any UI call reaches this
        // ViewModel.
        observeLoginState()
    }

    private fun observeLoginState() {
        // Runs in viewModelScope, so the collection ends when the ViewModel is cleared.
        viewModelScope.launch {
            userRepository.userDao.getActiveUser().collect(UserEntityCollector(this@LoginViewModel))
        }
    }

    /**
     * Only an Error is reset to Idle; Loading and LoggedIn are left as they are, so this cannot
     * interrupt a sign-in in progress.
     */
    fun consumeLoginError() {
        if (_loginState.value is SettingsUiState2.Error) {
            _loginState.value = IdleState
        }
    }

    fun getGoogleSignInIntent(activity: Activity): Intent {
        // Timestamp to the millisecond, formatted with Locale.US so the digits stay ASCII whatever
        // the device locale.
        val attemptId = SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(Date())
        googleSignInAttemptId = attemptId
        val details = buildMap {
            put("diagnosticsFile", GoogleSignInDiagnostics.getLogFile(activity).absolutePath)
            put("environment", GoogleSignInDiagnostics.buildEnvironmentInfo(activity))
        }
        GoogleSignInDiagnostics.logInfoEvent(activity, "launch", attemptId, details)
        // Requesting an id token for the web client id is what makes account.idToken available
        // later for the server exchange.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        val client: GoogleSignInClient = GoogleSignIn.getClient(activity, options)
        // Signing out first keeps a previously chosen account from being silently reused; the
        // returned task is not awaited.
        client.signOut()
        return client.signInIntent
    }

    fun handleGoogleSignInResult(result: ActivityResult) {
        val resultCode = result.resultCode
        // A result arriving while an exchange is still in flight is dropped without logging.
        if (_loginState.value is SettingsUiState2.Loading) {
            return
        }
        val app = GeodeApp.instance
        // If no launch was recorded on this instance, a fresh timestamp id is used, so the result
        // event won't match a launch event.
        val attemptId = googleSignInAttemptId
            ?: SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(Date())
        val data = result.data
        // 回调 intent 摘要：action / data / component / extras 的键
        val intentSummary = if (data == null) {
            "null"
        } else {
            val extrasKeys = data.extras?.keySet()?.sorted()?.joinToString(",") ?: ""
            val component = data.component?.flattenToShortString()
            listOf(
                "action=" + (data.action ?: ""),
                "data=" + (data.dataString ?: ""),
                "component=" + (component ?: ""),
                "extras=" + extrasKeys,
            ).joinToString("; ")
        }
        val details = buildMap {
            put("resultCode", GoogleSignInDiagnostics.resultCodeName(resultCode))
            put("intent", intentSummary)
        }
        GoogleSignInDiagnostics.logInfoEvent(app, "activity_result", attemptId, details)
        // A non-OK code is only logged, not treated as failure; the status inside the intent
        // decides the outcome.
        if (resultCode != Activity.RESULT_OK) {
            AppLogger.i(
                LogCategory.NETWORK,
                "Google 登录回调 resultCode=$resultCode，继续解析 intent 中的 googleSignInStatus",
                tag = "LoginVM"
            )
        }
        // Loading is set before the coroutine starts, so a second callback hits the guard above.
        _loginState.value = SettingsUiState2.Loading(SignInStage.FETCHING_GOOGLE_TOKEN)
        viewModelScope.launch {
            completeGoogleSignIn(result, app, attemptId)
        }
    }

    /**
     * Exchanges the Google account's id token for an app session (POST /api/sign_in, provider
     * "google"), then stores tokens and user like the email sign-in.
     */
    private suspend fun completeGoogleSignIn(result: ActivityResult, app: Context, attemptId: String) {
        // getResult throws ApiException on a failed sign-in; runCatching routes that into a
        // failure event and an Error state, using the exception message or a fallback string.
        val account = runCatching {
            GoogleSignIn.getSignedInAccountFromIntent(result.data)
                .getResult(com.google.android.gms.common.api.ApiException::class.java)
        }.getOrElse {
            GoogleSignInDiagnostics.logInfoEvent(app, "failure", attemptId, mapOf("error" to it.toString()))
            _loginState.value = SettingsUiState2.Error(it.message ?: context.getString(R.string.email_login_failed))
            return
        }
        _loginState.value = SettingsUiState2.Loading(SignInStage.VERIFYING_WITH_SERVER)
        val deviceUuid = deviceUuidProvider.getOrCreateDeviceId()
        // signIn returns a Result; language is the default locale's language code, and the push
        // token is read at call time.
        userRepository.signIn(
            SignInRequest(
                provider = "google",
                providerToken = account.idToken,
                providerEmail = account.email,
                providerUserName = account.displayName,
                deviceUuid = deviceUuid,
                deviceName = Build.MODEL,
                deviceSysType = 4,
                language = Locale.getDefault().language,
                pushToken = pushTokenSyncManager.getPushTokenForSignIn(),
            )
        ).mapCatching { response ->
            val token = response.accessToken ?: error(context.getString(R.string.email_login_response_abnormal))
            userPreferencesDataStore.saveLoginTokens(token, response.refreshToken)
            userRepository.saveSignInUser(response, deviceUuid)
        }.onSuccess { user ->
            _loginState.value = SettingsUiState2.LoggedIn(user.id, user.email.orEmpty(), user.userName ?: user.email.orEmpty(), null)
        }.onFailure {
            _loginState.value = SettingsUiState2.Error(it.message ?: context.getString(R.string.email_login_failed))
        }
    }

    companion object {
        /** Intent extra the settings screen sets when it opens sign-in. */
        const val EXTRA_FORCE_LOGIN = "force_login"
    }
}
