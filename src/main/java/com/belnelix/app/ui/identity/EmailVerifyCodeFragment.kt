/*
 * Shows the screen where a user enters an emailed verification code, and also hosts a Google bind
 * panel. onCreateView checks every required view and wraps them in a ContentBinding. onViewCreated
 * wires that binding to numbered EmailVerifyClickListener and InputWatcher instances, then asks
 * the shared IdentityViewModel to send a "preview" code to the masked address. sendCode later
 * forwards either the typed code or null, for a resend, together with the view model's current
 * credential to IdentitySubmitter. A successful Google sign-in comes back through
 * credentialLauncher and is bound to that same credential, so neither path acts until the view
 * model holds currentCredential.
 */
package com.belnelix.app.ui.identity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.databinding.BottomSheetBindGoogleBinding
import app.ui.binding.ContentBinding
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt injects this fragment through the generated Hilt_EmailVerifyCodeFragment base. viewModel is
 * scoped to the hosting activity, so it is the same IdentityViewModel that IdentityVerifyFragment
 * uses before it opens this screen.
 */
@AndroidEntryPoint
class EmailVerifyCodeFragment : Hilt_EmailVerifyCodeFragment() {

    companion object {}

    /**
     * Set only while the view exists: onCreateView fills it and onDestroyView clears it, so
     * reading binding outside that window throws.
     */
    private var _binding: ContentBinding? = null
    internal val binding get() = _binding!!

    internal val viewModel: IdentityViewModel by activityViewModels()

    /**
     * Read once in onCreate from the "email" argument. A missing argument leaves it "", and the
     * masked text is then "" as well.
     */
    internal var email: String = ""

    /**
     * Registered as a field initializer, so it exists before the fragment is started, which
     * registerForActivityResult requires. Results other than RESULT_OK are dropped. So is a
     * sign-in whose getResult throws ApiException, because runCatching turns the failure into a
     * null account and therefore a null idToken.
     */
    private val credentialLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val data = result.data
            // Google's answer carries the signed-in account, with its ID token and email.
            val account = runCatching {
                GoogleSignIn.getSignedInAccountFromIntent(data).getResult(com.google.android.gms.common.api.ApiException::class.java)
            }.getOrNull()
            val idToken = account?.idToken

            if (!idToken.isNullOrEmpty()) {
                // The email credential verified on this screen stays current; Google's is bound to it.
                val current = viewModel.currentCredential ?: return@registerForActivityResult
                // Tied to the view lifecycle, so the confirm's toast and navigation only run while
                // the view exists.
                viewLifecycleOwner.lifecycleScope.launch {
                    bindGoogleConfirmCoroutine(
                        this@EmailVerifyCodeFragment,
                        current,
                        CredentialRequest(provider = "google", provider_token = idToken, provider_email = account.email)
                    )
                }

            }
        }
    }

    /** IdentityCallbacks kind 1 launches the Google sign-in intent through this. */
    @JvmField val signInLauncher = credentialLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        email = arguments?.getString("email") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the container attaches the returned root itself.
        val view = inflater.inflate(R.layout.fragment_email_verify_code, container, false)
        // Every required view is looked up in turn; the first missing one is reported below
        var id = R.id.backButton
        // id is set before each lookup, so a null result leaves the block through return@run with
        // id still naming that view. For example, a layout without etCode reaches the throw with
        // R.id.etCode. Three of the lookups only check that the view is present and keep nothing.
        run {
            val backButton = view.findViewById<ImageButton>(id) ?: return@run
            id = R.id.bindGooglePanel
            val bindGooglePanel = view.findViewById<View>(id) ?: return@run
            val googlePanel = BottomSheetBindGoogleBinding.bind(bindGooglePanel)
            id = R.id.btnNext
            val nextButton = view.findViewById<AppCompatButton>(id) ?: return@run
            id = R.id.btnSendCode
            val sendCodeButton = view.findViewById<TextView>(id) ?: return@run
            id = R.id.emailVerifyCodeContentLayout
            view.findViewById<LinearLayout>(id) ?: return@run
            id = R.id.emailVerifyInputTip
            view.findViewById<TextView>(id) ?: return@run
            id = R.id.emailVerifySendTip
            val messageView = view.findViewById<TextView>(id) ?: return@run
            id = R.id.etCode
            val inputView = view.findViewById<EditText>(id) ?: return@run
            id = R.id.headerLayout
            view.findViewById<ConstraintLayout>(id) ?: return@run
            id = R.id.scrimOverlay
            val scrimOverlay = view.findViewById<View>(id) ?: return@run
            id = R.id.sendCodeProgress
            val loadingView = view.findViewById<ProgressBar>(id) ?: return@run
            // The layout's root must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            val root = view as ConstraintLayout
            _binding = ContentBinding(
                root, backButton, googlePanel, nextButton, sendCodeButton,
                messageView, inputView, scrimOverlay, loadingView
            )
            // Returning here skips the throw, which is reached only through a failed lookup.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be collected while the fragment sits on
        // the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.iconView as ImageButton).setOnClickListener(EmailVerifyClickListener(this, 0))

        // Mask email: a local part longer than 3 chars keeps its first 2 chars and its last char
        // around "***", a shorter one keeps only its first char before "***"; the domain stays
        val maskedEmail = email.let { e ->
            val atIndex = e.indexOf('@')
            if (atIndex < 0) e else {
                val local = e.substring(0, atIndex)
                val domain = e.substring(atIndex)
                if (local.length > 3) {
                    "${local.take(2)}***${local.last()}$domain"
                } else {
                    "${local.first()}***$domain"
                }
            }
        }
        binding.messageView.text = getString(
            R.string.email_verify_code_send_tip,
            maskedEmail
        )
        (binding.nextButton as AppCompatButton).isEnabled = false

        (binding.inputView as EditText).addTextChangedListener(InputWatcher(this, 0))

        // Next verifies the code as typed; the verify mode picks the next step.
        (binding.nextButton as AppCompatButton).setOnClickListener(EmailVerifyClickListener(this, 1))

        // code已经发送，点击就是重新发送
        binding.sendCodeButton.setOnClickListener(EmailVerifyClickListener(this, 2))

        ((binding.googlePanel as BottomSheetBindGoogleBinding).closeButton as ImageButton).setOnClickListener(EmailVerifyClickListener(this, 3))
        binding.scrimOverlay.setOnClickListener(EmailVerifyClickListener(this, 4))
        // Google sign-in starts; its result arrives in credentialLauncher.
        ((binding.googlePanel as BottomSheetBindGoogleBinding).googleBtn as LinearLayout).setOnClickListener(EmailVerifyClickListener(this, 5))

        // The send button stays hidden and unclickable until the request below finishes. Both the
        // early exit without a preview session, where nothing is sent, and the finished request
        // clear the loading state.
        setLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            val session = viewModel.verifyPreviewSession
            if (session == null) {
                setLoading(false)
                return@launch
            }
            // The code is requested with mode "preview" and the app's language code, and
            // toResultState maps the response to Success or Error.
            when (val result = viewModel.sendEmailCode("preview", email, viewModel.getAppLanguageCode()).toResultState()) {
                is ResultState.Success -> {
                    // On success the address is saved in the shared view model, where later steps
                    // can read it.
                    viewModel.email = email
                }

                is ResultState.Error -> {
                    // The address stays, so resend and verify still carry it.
                    viewModel.email = null
                    // exception.message can be null, and toString then shows the literal text
                    // "null".
                    showSnackbarError(
                        requireView(),
                        result.exception.message.toString()
                    )
                }
            }
            setLoading(false)
        }
    }

    /**
     * Changes only clickability and text colour: primary when enabled, text_secondary otherwise.
     * Visibility is left to setLoading.
     */
    fun setSendCodeEnabled(enabled: Boolean) {
        binding.sendCodeButton.isClickable = enabled
        binding.sendCodeButton.setTextColor(
            if (enabled) requireContext().getColor(R.color.primary)
            else requireContext().getColor(R.color.text_secondary)
        )
    }

    /**
     * A null inputCode requests a resend (resendCode true); an entered code is copied into the
     * email_code of the current credential. With no current credential, or no preview session, the
     * call does nothing.
     */
    internal fun sendCode(inputCode: String?) {
        val request = viewModel.currentCredential ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val preview = viewModel.verifyPreviewSession ?: return@launch
            IdentitySubmitter.unbindAndReturnToIdentity(
                fragment = this@EmailVerifyCodeFragment,
                provider = "email",
                unbindRequest = request.copy(email_code = inputCode),
                resendCode = inputCode == null
            )
        }
    }

    private fun launchGoogle() {
        credentialLauncher.launch(GoogleSignIn.getClient(
            requireContext(),
            GoogleSignInOptions.DEFAULT_SIGN_IN)
            .signInIntent
        )
    }

    /**
     * INVISIBLE rather than GONE keeps the send button's space in the layout while the progress
     * bar takes its place. Clearing isClickable stops taps while a request is running.
     */
    internal fun setLoading(loading: Boolean) {
        (binding.loadingView as ProgressBar).visibility = if (loading) View.VISIBLE else View.GONE
        binding.sendCodeButton.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding.sendCodeButton.isClickable = !loading

    }

    /**
     * Slides the Google panel down by its own height while the scrim's background fades to fully
     * transparent, both over 300 ms.
     */
    internal fun hidePanel() {
        val panel: View = (binding.googlePanel as BottomSheetBindGoogleBinding).root as ConstraintLayout
        val scrim = binding.scrimOverlay
        val translate = ObjectAnimator.ofFloat(panel, "translationY", 0f, panel.height.toFloat())
            .apply { duration = 300 }
        val fade = ObjectAnimator.ofArgb(scrim, "backgroundColor", 0x66000000, 0x00000000)
            .apply { duration = 300 }
        AnimatorSet().apply {
            playTogether(translate, fade)
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // Hiding both views at the end and resetting translationY to 0 leaves the
                    // panel in place for the next time it is shown. A panel whose height is still
                    // 0 does not move; it only disappears.
                    panel.visibility = View.GONE
                    scrim.visibility = View.GONE
                    panel.translationY = 0f
                }
            })
        }.start()
    }
}
