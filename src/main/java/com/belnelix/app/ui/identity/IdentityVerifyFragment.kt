/*
 * Lists the ways a user can confirm their identity, built from the identities held in the
 * activity-scoped IdentityViewModel. onViewCreated inflates one row per available method into
 * methodsContainer. The email row, left out in BIND_EMAIL mode, opens EmailVerifyCodeFragment for
 * that address. The Google row submits a credential to verifyCredentialAndContinue. A sign-in
 * result carrying a Google ID token arrives through launcher and goes to submitCredential, which
 * passes a "google" request to IdentityUnbindCoroutine; every coroutine here runs on the view
 * lifecycle scope.
 */
package com.belnelix.app.ui.identity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.CredentialRequest
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import com.belnelix.app.direct.databinding.FragmentIdentityVerifyBinding

@AndroidEntryPoint
class IdentityVerifyFragment: Hilt_IdentityVerifyFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; binding throws if read outside that
     * window.
     */
    private var _binding: FragmentIdentityVerifyBinding? = null
    private val binding get() = _binding!!
    internal val viewModel: IdentityViewModel by activityViewModels()

    /**
     * Only a RESULT_OK result whose extra, keyed by ProviderConstants.getExtra("google"), holds a
     * non-empty string reaches submitCredential. Anything else is ignored.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val data = result.data
            val idToken = data?.getStringExtra(ProviderConstants.getExtra("google"))
            if (!idToken.isNullOrEmpty()) {
                submitCredential(idToken)
            }
        }
    }

    /** IdentityCallbacks kind 2 launches the Google sign-in intent through this. */
    @JvmField val signInLauncher = launcher

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_identity_verify, container, false)
        // Every required view is looked up in turn; the first missing one is reported below
        var id = R.id.backButton
        // id names the view being looked up, so a missing view reaches the throw with its resource
        // name. The generated FragmentIdentityVerifyBinding is bound to the root only after all
        // five checks pass.
        run {
            val backButton = view.findViewById<ImageButton>(id) ?: return@run
            id = R.id.headerLayout
            view.findViewById<ConstraintLayout>(id) ?: return@run
            id = R.id.identityTip
            view.findViewById<TextView>(id) ?: return@run
            id = R.id.methodsContainer
            val methodsContainer = view.findViewById<LinearLayout>(id) ?: return@run
            id = R.id.titleText
            view.findViewById<TextView>(id) ?: return@run
            // The layout's root must be a ConstraintLayout, or this cast throws
            // ClassCastException.
            val root = view as ConstraintLayout
            _binding = FragmentIdentityVerifyBinding.bind(root)
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.backButton as ImageButton).setOnClickListener { parentFragmentManager.popBackStack() }

        // Read once when the view is created, so later changes to identitiesState do not rebuild
        // the rows.
        val response = viewModel.identitiesState.value
        val action = viewModel.verifyMode

        val methodsContainer: ViewGroup = binding.methodsContainer as LinearLayout
        // Starting from an empty container means only the rows built below are shown.
        methodsContainer.removeAllViews()
        // The == true comparison turns a null response or a null identity list into false. With no
        // data, no rows are added and the container stays empty.
        val hasEmail = response?.identities?.any { it.provider == "email" } == true
        val hasGoogle = response?.identities?.any { it.provider == "google" } == true
        // In BIND_EMAIL mode the email row is hidden even when an email identity exists. The
        // Google row depends only on hasGoogle.
        val showEmail = hasEmail && action != IdentityAction.BIND_EMAIL

        data class Method(val provider: String, val iconRes: Int, val iconBg: Int, val labelRes: Int, val statusRes: Int)

        // Rows appear in a fixed order: email first, then Google.
        val methods = buildList {
            if (showEmail) add(Method("email", R.drawable.ic_email, R.drawable.email_icon_provider_bg,
                R.string.identity_verify_email, R.string.identity_verify_email_status))
            if (hasGoogle) add(Method("google", R.drawable.ic_google, R.drawable.google_icon_provider_bg,
                R.string.identity_verify_google, R.string.identity_verify_google_status))
        }

        methods.forEach { method ->
            val itemView = LayoutInflater.from(requireContext()).inflate(R.layout.item_identity_verify_row, methodsContainer, false)
            val icon = itemView.findViewById<ImageView>(R.id.iconProvider)
            val label = itemView.findViewById<TextView>(R.id.textProviderName)
            val status = itemView.findViewById<TextView>(R.id.textStatus)
            val arrow = itemView.findViewById<View>(R.id.iconArrow)
            arrow.visibility = View.VISIBLE

            if( method.provider == "email") {
                // Takes the first email identity's providerEmail, or "" when it has none. The
                // unmasked value is what goes into the next screen's arguments.
                val emailStr = response?.identities?.find { it.provider == "email" }?.providerEmail ?: ""
                // Mask email: a local part longer than 3 chars keeps its first 2 chars and its last char
                // around "***", a shorter one keeps only its first char before "***"; the domain stays
                val atIndex = emailStr.indexOf('@')
                val maskedEmail = if (atIndex < 0) emailStr else {
                    val local = emailStr.substring(0, atIndex)
                    val domain = emailStr.substring(atIndex)
                    if (local.length > 3) {
                        "${local.take(2)}***${local.last()}$domain"
                    } else {
                        "${local.first()}***$domain"
                    }
                }
                icon.setImageResource(method.iconRes)
                icon.setBackgroundResource(method.iconBg)
                label.text = getString(method.labelRes)
                status.text = getString(R.string.identity_verify_email_status, maskedEmail)
                status.visibility = View.VISIBLE
                // Replacing the fragment in R.id.fragmentContainer and calling
                // addToBackStack(null) means back returns to this list.
                itemView.setOnClickListener {

                    val args = Bundle().apply {
                        putString("email", emailStr)
                    }
                    // The user centre's screens are fragment transactions on R.id.fragmentContainer (no nav graph).
                    parentFragmentManager.beginTransaction().replace(R.id.fragmentContainer,
                        EmailVerifyCodeFragment().apply { arguments = args }).addToBackStack(null).commit()
                }
            } else if(method.provider == "google"){
                icon.setImageResource(method.iconRes)
                icon.setBackgroundResource(method.iconBg)
                label.text = getString(method.labelRes)
                status.text = getString(method.statusRes)
                status.visibility = View.VISIBLE
                itemView.setOnClickListener {
                    // The Google row passes the web client ID string, no access token and an empty
                    // nonce.
                    submitGoogleCredential(getString(R.string.google_verify_web_client_id), null, "")
                }
            }
            methodsContainer.addView(itemView)
        }
    }

    /**
     * Builds a google CredentialRequest with clientId as provider_token and clientNonce as
     * provider_nonce. It then runs verifyCredentialAndContinue on the view lifecycle scope, so the
     * call stops if the view is destroyed first.
     */
    private fun submitGoogleCredential(clientId: String?, accessToken: String?, clientNonce: String) {
        val request = CredentialRequest(
            provider = "google",
            provider_token = clientId,
            provider_nonce = clientNonce
        )
        viewLifecycleOwner.lifecycleScope.launch {
            verifyCredentialAndContinue(request)
        }
    }

    /**
     * Returns without launching anything when the view model holds no current credential.
     */
    internal fun submitCredential(googleIdToken: String?) {
        // Needs an existing credential, but only its nonce is carried into the unbind request.
        val credential = viewModel.currentCredential ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            IdentityUnbindCoroutine(
                "google",
                CredentialRequest(
                    provider = "google",
                    provider_nonce = credential.provider_nonce,
                    provider_token = googleIdToken
                )
            )
        }
    }

    companion object {
        /** The verify screen for a bound [provider] row; [email] is its address ("" when none). */
        fun newInstance(provider: String, email: String) = IdentityVerifyFragment().apply {
            arguments = Bundle().apply {
                putString("provider", provider)
                putString("email", email)
            }
        }
    }
}
