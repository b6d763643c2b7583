/*
 * Handles every click on the email verification screen, with dispatchKey chosen for each view:
 * back, submit code, send code, two panel-dismiss keys, and any other key starting Google sign-in.
 * Submitting launches the check in the view's lifecycle scope and stores the verified credential
 * in the view model. It then branches on the view model's verifyMode to open the change or bind
 * email screen, slide in the Google panel, or start an unbind. Results arrive as Result values,
 * and failures are shown through the fragment.
 */
package com.belnelix.app.ui.identity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.BottomSheetBindGoogleBinding
import com.belnelix.app.network.model.CredentialRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import kotlinx.coroutines.launch

/**
 * Click handler for the views of [EmailVerifyCodeFragment]; [dispatchKey] selects the action.
 */
public class EmailVerifyClickListener(
    private val fragment: EmailVerifyCodeFragment,
    private val dispatchKey: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (dispatchKey) {
            0 -> fragment.parentFragmentManager.popBackStack()
        
            1 -> {
            // The code is sent as typed, without trimming, and an empty string still goes to
            // verifyPreview.
            val code = (fragment.binding.inputView as android.widget.EditText).text.toString()
            val credential = CredentialRequest(
                type = "email",
                email = fragment.email,
                code = code
            )
            
            
            // The view's lifecycle scope cancels the request if the view is destroyed before it
            // returns.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.viewModel.verifyPreview(credential)
                    .onSuccess {
                        // Store credential for later confirmation
                        fragment.viewModel.setCurrentCredential(credential)
                        
                        // Hide keyboard
                        val imm = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // If the view is already gone there is no window token, and the keyboard
                        // step is skipped.
                        fragment.view?.windowToken?.let { imm.hideSoftInputFromWindow(it, 0) }
                        
                        when (fragment.viewModel.verifyMode) {
                            IdentityAction.CHANGE_EMAIL -> {
                                // Changing and binding the email differ only in the flag passed to newInstance;
                                // addToBackStack lets back return to this screen.
                                val newFragment = ChangeEmailFragment.newInstance(true)
                                fragment.parentFragmentManager
                                    .beginTransaction()
                                    .replace(R.id.fragmentContainer, newFragment)
                                    .addToBackStack(null)
                                    .commit()
                            }
                            
                            IdentityAction.BIND_EMAIL -> {
                                val newFragment = ChangeEmailFragment.newInstance(false)
                                fragment.parentFragmentManager
                                    .beginTransaction()
                                    .replace(R.id.fragmentContainer, newFragment)
                                    .addToBackStack(null)
                                    .commit()
                            }
                            
                            IdentityAction.BIND_GOOGLE -> {
                                // Step 2: the Google panel slides up and the scrim (newEmailInput) fades in
                                val layout = (fragment.binding.backButton as BottomSheetBindGoogleBinding).root as androidx.constraintlayout.widget.ConstraintLayout
                                val newEmailInput = fragment.binding.secondaryInputView
                                layout.visibility = android.view.View.VISIBLE
                                newEmailInput.visibility = android.view.View.VISIBLE
                                // Posting defers the animation until the panel, just made visible,
                                // has been laid out, so layout.height is its measured height. With
                                // a height of 600 px, the panel starts 600 px lower and slides to
                                // 0.
                                layout.post {
                                    val slideUp = ObjectAnimator.ofFloat(layout, "translationY", layout.height.toFloat(), 0.0f)
                                    slideUp.duration = 300L
                                    // 0x66000000: black at alpha 102 of 255, about 40%. Both
                                    // animators run for 300 ms together.
                                    val fadeIn = ObjectAnimator.ofArgb(newEmailInput, "backgroundColor", 0, 0x66000000)
                                    fadeIn.duration = 300L
                                    val animatorSet = AnimatorSet()
                                    animatorSet.playTogether(slideUp, fadeIn)
                                    animatorSet.start()
                                }
                            }
                            
                            IdentityAction.UNBIND_GOOGLE -> {
                                // The verified email credential is passed on with the provider
                                // name for the unbind of that provider.
                                UnbindProviderCoroutine(fragment, "google", credential)
                            }
                            
                            IdentityAction.UNBIND_APPLE -> {
                                UnbindProviderCoroutine(fragment, "apple", credential)
                            }
                            
                            // With no verifyMode set, the screen simply closes after a successful
                            // check.
                            null -> {
                                fragment.parentFragmentManager.popBackStack()
                            }
                        }
                    }
                    .onFailure { error -> fragment.showError(error as Exception) }
            }
        }
        
            2 -> {
                // Loading is turned on before the coroutine starts, so it shows while
                // sendEmailCode suspends.
                fragment.setLoading(true)
                
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.sendEmailCode()
                }
            }
        
            // Keys 3 and 4 both close the panel.
            3 -> fragment.hidePanel()
        
            4 -> fragment.hidePanel()
        
            else -> {
            // Handle Google Sign-In
            val context = fragment.requireContext()
            // The sign-in options ask for an ID token for the web client id held in resources,
            // plus the email.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
            val googleSignInClient = GoogleSignIn.getClient(fragment.requireActivity(), gso)
            // Signs the client out first. The next step runs in IdentityCompleteListener with key
            // 1 once sign-out completes, whether or not it succeeded.
            googleSignInClient.signOut().addOnCompleteListener(IdentityCompleteListener(1, fragment, googleSignInClient))
            }
        }
    }
}
