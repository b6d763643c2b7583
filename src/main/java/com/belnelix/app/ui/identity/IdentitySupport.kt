/*
 * Glue that the e-mail verification flow calls into. It converts Kotlin Result values to
 * ResultState and derives the e-mail credential from the view model's loaded identities. It also
 * routes the code-screen submit either to a resend or to an unbind coroutine.
 */
package com.belnelix.app.ui.identity

import android.view.View
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar

/** Intent extra that carries a provider's sign-in token in an activity result. */
object ProviderConstants {
    /**
     * For "google" the key is "google_id_token".
     */
    fun getExtra(provider: String): String = "${provider}_id_token"
}

/** Outcome of an identity call as the verify screens read it. */
sealed class ResultState<out T> {
    data class Success<T>(val data: T) : ResultState<T>()
    data class Error(val exception: Exception) : ResultState<Nothing>()
}

/**
 * A failure that is not an Exception, such as an Error, is wrapped in a new Exception with the
 * throwable as its cause.
 */
fun <T> Result<T>.toResultState(): ResultState<T> =
    fold({ ResultState.Success(it) }, { ResultState.Error(it as? Exception ?: Exception(it)) })

/** The e-mail identity the code screen verifies (null when the account has none). */
val IdentityViewModel.verifyPreviewSession: CredentialRequest?
    get() = identitiesState.value?.identities?.find { it.provider == "email" }
        ?.let { CredentialRequest(provider = "email", email = it.providerEmail) }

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
        // Exactly one path runs per call. With resendCode true, the unbind branch is not entered
        // and unbindRequest goes unused.
        if (resendCode) fragment.SendEmailCodeCoroutine() else UnbindProviderCoroutine(fragment, provider, unbindRequest)
    }
}

/** The code screen keeps the verified credential for the confirm call. */
fun IdentityViewModel.setCurrentCredential(credential: CredentialRequest?) {
    // Stored on the view model, so it outlives the fragment that set it until overwritten or set
    // to null.
    currentCredential = credential
}

/** The code screen's Google sign-out callback: IdentityCallbacks (kind 1 launches the sign-in). */
@Suppress("UNCHECKED_CAST")
fun IdentityCompleteListener(kind: Int, target: Any, argument: Any) =
    IdentityCallbacks(kind, target, argument) as OnCompleteListener<Void>
