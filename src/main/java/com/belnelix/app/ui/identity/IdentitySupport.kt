package com.belnelix.app.ui.identity

import android.view.View
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest
import com.belnelix.app.network.model.IdentitiesResponse
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.flow.first

/** Intent extra that carries a provider's sign-in token in an activity result. */
object ProviderConstants {
    fun getExtra(provider: String): String = "${provider}_id_token"
}

/** Outcome of an identity call as the verify screens read it. */
sealed class ResultState<out T> {
    data class Success<T>(val data: T) : ResultState<T>()
    data class Error(val exception: Exception) : ResultState<Nothing>()
}

fun <T> Result<T>.toResultState(): ResultState<T> =
    fold({ ResultState.Success(it) }, { ResultState.Error(it as? Exception ?: Exception(it)) })

/** Unbinds [provider] with [credential] ([email] is the account's, for the caller's messages). */
suspend fun IdentityViewModel.verifyUnbind(
    provider: String,
    email: String?,
    credential: CredentialRequest
): ResultState<IdentitiesResponse> = unbindConfirm(provider, credential).toResultState()

/** E-mail of the signed-in user, null when signed out. */
suspend fun IdentityViewModel.getUserEmail(): String? = userRepository.userDao.getActiveUser().first()?.email

/** The e-mail identity the code screen verifies (null when the account has none). */
val IdentityViewModel.verifyPreviewSession: CredentialRequest?
    get() = identitiesState.value?.identities?.find { it.provider == "email" }
        ?.let { CredentialRequest(provider = "email", email = it.providerEmail) }

fun showSnackbarInfo(view: View, text: String) = Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()

fun showSnackbarError(view: View, text: String) = Snackbar.make(view, text, Snackbar.LENGTH_LONG).show()

/** Resend on the code screen is the send-code button. */
internal fun EmailVerifyCodeFragment.setResendEnabled(enabled: Boolean) = setSendCodeEnabled(enabled)

/** Code-screen submit: a resend sends a new code; otherwise [provider] is unbound with the entered code. */
object IdentitySubmitter {
    suspend fun unbindAndReturnToIdentity(
        fragment: EmailVerifyCodeFragment,
        provider: String,
        unbindRequest: CredentialRequest,
        resendCode: Boolean
    ) {
        if (resendCode) fragment.SendEmailCodeCoroutine() else UnbindProviderCoroutine(fragment, provider, unbindRequest)
    }
}

/**
 * Next on the code screen: the account's email and the typed code prove the user (verify_preview); the credential is
 * kept for the confirm call, and the verify mode picks the next step, as on the method list (VerifyPreviewCoroutine2).
 * A refused code shows the server's message.
 */
internal suspend fun EmailVerifyCodeFragment.verifyCode(code: String) {
    val credential = CredentialRequest(provider = "email", email = email, email_code = code)
    viewModel.verifyPreview(credential)
        .onSuccess {
            viewModel.currentCredential = credential
            when (viewModel.verifyMode) {
                IdentityAction.CHANGE_EMAIL, IdentityAction.BIND_EMAIL -> parentFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, ChangeEmailFragment.newInstance(viewModel.verifyMode == IdentityAction.CHANGE_EMAIL))
                    .addToBackStack(null).commit()
                IdentityAction.BIND_GOOGLE -> BindGoogleBottomSheetFragment().show(parentFragmentManager, "bind_google")
                IdentityAction.UNBIND_GOOGLE -> UnbindProviderCoroutine(this, "google", credential)
                IdentityAction.UNBIND_APPLE -> UnbindProviderCoroutine(this, "apple", credential)
                null -> parentFragmentManager.popBackStack()
            }
        }
        .onFailure { showError(it as? Exception ?: Exception(getString(R.string.email_verify_code_verify_failed))) }
}
