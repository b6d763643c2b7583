package com.belnelix.app.ui.identity

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.data.repository.AppLanguage
import com.belnelix.app.data.repository.UserIdentityRepository
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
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
    @param:ApplicationContext private val context: Context,
    private val identityRepository: UserIdentityRepository,
    private val userRepository: UserRepository,
    private val settingsRepository: UserPreferencesRepository
) : ViewModel() {

    /**
     * Exposed directly from the repository; this class never writes it.
     */
    val identitiesState: StateFlow<IdentitiesResponse?> = identityRepository.state

    /**
     * One buffer slot lets tryEmit pass an error to a slow collector without suspending. Further
     * errors are dropped while that slot is full, and are lost when nothing collects.
     */
    val errorEvent = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /**
     * Plain fields carried between the steps of one flow. They are not observable, so a change
     * here does not update any screen.
     */
    var currentCredential: CredentialRequest? = null
    var targetProvider: String? = null
    var verifyMode: IdentityAction? = null

    val isLoading = MutableStateFlow(false)

    fun loadIdentities() {
        viewModelScope.launch {
            // isLoading is cleared on both outcomes. Only the fetchIdentities result decides
            // success or error, not fetchMe.
            isLoading.value = true
            userRepository.fetchMe()
            identityRepository.fetchIdentities()
                .onSuccess { isLoading.value = false }
                .onFailure {
                    isLoading.value = false
                    // Falls back to the fixed text when the failure is not an ApiException or its
                    // message is null.
                    errorEvent.tryEmit((it as? ApiException)?.message ?: "请求失败")
                }
        }
    }

    suspend fun sendEmailCode(scene: String, email: String, language: String): Result<Unit> =
        identityRepository.submitBinding(scene, email, language)

    suspend fun getAppLanguageCode(): String {
        val lang = settingsRepository.getCurrencyFlow().first()
        // SYSTEM maps to the device locale's language code, for example "en" for en-US.
        return if (lang == AppLanguage.SYSTEM) java.util.Locale.getDefault().language else lang.getCode()
    }

    suspend fun verifyPreview(credential: CredentialRequest) =
        identityRepository.submitCredential(credential)

    suspend fun unbindConfirm(providerToUnbind: String, credential: CredentialRequest) =
        identityRepository.verifyCredential(providerToUnbind, credential)

    suspend fun bindConfirm(
        currentCredential: CredentialRequest,
        newCredential: CredentialRequest
    ): Result<IdentitiesResponse> =
        identityRepository.requestLinkCredentials(currentCredential, newCredential)

    suspend fun changeEmailConfirm(currentCredential: CredentialRequest, newEmailCredential: CredentialRequest) =
        identityRepository.requestUnlinkCredentials(currentCredential, newEmailCredential)
}
