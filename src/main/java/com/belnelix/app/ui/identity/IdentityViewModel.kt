/*
 * Holds the state shared by the account-identity screens and forwards their network steps to the
 * identity and user repositories. Most calls return the repository Result to the caller unchanged.
 * Screens read identitiesState and write the flow fields (currentCredential, targetProvider,
 * verifyMode, email) as a user moves through verify, bind, unbind or change-email steps.
 * resetState clears three of those fields. deleteAccount reports its outcome through deleteReply
 * instead of a return value.
 */
package com.belnelix.app.ui.identity

import android.app.PendingIntent
import android.content.Context
import com.google.android.gms.auth.api.identity.SignInClient
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.data.repository.AppLanguage
import com.belnelix.app.data.repository.UserIdentityRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.data.repository.bindConfirm
import com.belnelix.app.data.repository.changeEmailConfirm
import com.belnelix.app.data.repository.sendEmailCodeContinuation
import com.belnelix.app.data.repository.unbindConfirm
import com.belnelix.app.data.repository.verifyPreview
import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.network.model.IdentitiesResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class IdentityViewModel @Inject constructor(
    @param:ApplicationContext internal val context: Context,
    internal val identityRepository: UserIdentityRepository,
    internal val userRepository: UserRepository,
    private val settingsRepository: UserPreferencesRepository
) : ViewModel() {

    /**
     * This is the repository's own StateFlow, not a copy, so any update made in the repository
     * reaches collectors here.
     */
    val identitiesState: StateFlow<IdentitiesResponse?> = identityRepository.state

    /**
     * With no replay, a value emitted while nobody collects is lost. The one-slot buffer lets a
     * single tryEmit succeed without waiting for a slow collector.
     */
    val errorEvent = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /**
     * ChangeEmailClickListener confirms a change only while this is non-null.
     */
    var currentCredential: CredentialRequest? = null
    var targetProvider: String? = null
    var verifyMode: IdentityAction? = null

    /** Address a verification code was last sent to. */
    var email: String? = null

    /** One Tap sign-in for binding Google: set where Google sign-in is available, else null. */
    var oneTapClient: SignInClient? = null
    var googleSignInPendingIntent: PendingIntent? = null

    val isLoading = MutableStateFlow(false)

    /** The steps are in [LoadIdentityCoroutine]: fetch, else fall back to the cached identities. */
    fun loadIdentities() {
        viewModelScope.launch { LoadIdentityCoroutine() }
    }

    suspend fun sendEmailCode(scene: String, email: String, language: String): Result<Unit> =
        identityRepository.sendEmailCodeContinuation(scene, email, language)

    suspend fun getAppLanguageCode(): String {
        // The stored language choice. SYSTEM maps to the device locale's language code, so a
        // French locale gives "fr". Any other choice uses its own code.
        val lang = settingsRepository.getCurrencyFlow().first()
        return if (lang == AppLanguage.SYSTEM) java.util.Locale.getDefault().language else lang.code
    }

    suspend fun verifyPreview(credential: CredentialRequest) =
        identityRepository.verifyPreview(credential)

    suspend fun unbindConfirm(providerToUnbind: String, credential: CredentialRequest) =
        identityRepository.unbindConfirm(providerToUnbind, credential)

    suspend fun bindConfirm(
        currentCredential: CredentialRequest,
        newCredential: CredentialRequest
    ): Result<IdentitiesResponse> =
        identityRepository.bindConfirm(currentCredential, newCredential)

    suspend fun changeEmailConfirm(currentCredential: CredentialRequest, newEmailCredential: CredentialRequest) =
        identityRepository.changeEmailConfirm(currentCredential, newEmailCredential)

    /** Outcome of [deleteAccount]: "0" when deleted, else the server's error code. */
    val deleteReply = MutableSharedFlow<String?>(extraBufferCapacity = 1)

    /** Deletes the signed-in account; this server asks for nothing from [sensitiveMap]. */
    fun deleteAccount(sensitiveMap: Map<String, String>) {
        viewModelScope.launch {
            // A failure that is not an ApiException, or that has no errCode, emits null.
            // Collectors must therefore handle null as well as "0" and error codes.
            userRepository.deleteAccount()
                .onSuccess { deleteReply.emit("0") }
                .onFailure { deleteReply.emit((it as? ApiException)?.errCode?.toString()) }
        }
    }

    /** Forgets the credential, provider and mode of the last flow. */
    fun resetState() {
        // email, oneTapClient and googleSignInPendingIntent are left as they are.
        currentCredential = null
        targetProvider = null
        verifyMode = null
    }
}
