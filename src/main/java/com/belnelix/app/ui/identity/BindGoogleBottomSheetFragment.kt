/*
 * Shows a bottom sheet whose Google button starts one of two sign-in flows, then hands the
 * resulting token to a confirmation sheet. If the activity-scoped IdentityViewModel holds a One
 * Tap pending intent, the button launches it through signInLauncher. Otherwise it launches the
 * Google Sign-In client's intent through googleSignInLauncher. Both result handlers pull an ID
 * token and account details and call confirmBindGoogle, which pairs them with the view model's
 * currentCredential in a provider "google" CredentialRequest for BindConfirmBottomSheetFragment.
 */
package com.belnelix.app.ui.identity

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.BottomSheetBindGoogleBinding
import com.belnelix.app.network.model.CredentialRequest
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class BindGoogleBottomSheetFragment : Hilt_BindGoogleBottomSheetFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the `!!` uses are valid only while the
     * view exists.
     */
    private var binding: BottomSheetBindGoogleBinding? = null
    internal val viewModel: IdentityViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the returned root is attached by the fragment machinery,
        // not by this call.
        binding = BottomSheetBindGoogleBinding.bind(inflater.inflate(R.layout.bottom_sheet_bind_google, container, false))
        return binding!!.root
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.googleBtn.setOnClickListener {
            // Without One Tap, Google's sign-in activity is asked; the sheet stays until its result arrives.
            if (viewModel.googleSignInPendingIntent == null) return@setOnClickListener googleSignInLauncher.launch(
                GoogleSignIn.getClient(requireActivity(), GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()).signInIntent)
            // The sheet stays until the One Tap result arrives, so its launcher is still registered.
            signInLauncher.launch(IntentSenderRequest.Builder(viewModel.googleSignInPendingIntent ?: return@setOnClickListener).build())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The sheet is dismissed before the result is read. viewModel.oneTapClient must be non-null
     * whenever this launcher delivers a result. An ApiException from reading the credential ends
     * the flow without any binding.
     */
    @Suppress("DEPRECATION")
    private val signInLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        dismissAllowingStateLoss()
        try {
            val credential: SignInCredential = viewModel.oneTapClient!!
                .getSignInCredentialFromIntent(result.data)
            // SignInCredential.id fills both the sub and the providerEmail arguments.
            confirmBindGoogle(credential.googleIdToken, credential.id, credential.id)
        } catch (e: ApiException) {
            return@registerForActivityResult
        }
    }

    /** The Google sign-in activity's answer: its account's ID token is bound (confirmed on the next sheet). */
    private val googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        runCatching { GoogleSignIn.getSignedInAccountFromIntent(result.data).getResult(ApiException::class.java) }
            .onSuccess { confirmBindGoogle(it.idToken, it.id, it.email) }
        // Unlike signInLauncher, dismissal happens after the success handler. runCatching swallows
        // any failure of getResult, so the sheet closes with no binding.
        dismissAllowingStateLoss()
    }

    /** IdentityCallbacks kind 0 hands the Google sign-in intent here; the launcher takes an IntentSender. */
    fun launchSignIn(intent: Intent) = signInLauncher.launch(IntentSenderRequest.Builder(
        PendingIntent.getActivity(requireContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE)).build())

    /**
     * Does nothing unless the view model already holds a currentCredential. Only the token and
     * email go into the request.
     */
    private fun confirmBindGoogle(idToken: String?, sub: String?, providerEmail: String?) {
        val identity = viewModel.currentCredential ?: return
        val req = CredentialRequest(
            provider = "google",
            provider_token = idToken,
            provider_email = providerEmail
        )
        // The confirm sheet goes on parentFragmentManager, so it is shown outside this sheet's own
        // child fragments.
        viewLifecycleOwner.lifecycleScope.launch {
            BindConfirmBottomSheetFragment(identity, req).show(
                parentFragmentManager,
                "BindConfirmBottomSheetFragment"
            )
        }
    }
}
