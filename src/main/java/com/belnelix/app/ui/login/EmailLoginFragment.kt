package com.belnelix.app.ui.login

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belnelix.app.direct.databinding.FragmentEmailLoginBinding
import com.belnelix.app.direct.R
import com.belnelix.app.ui.dialog.LoadingDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class EmailLoginFragment : Hilt_EmailLoginFragment() {

    val emailViewModel by viewModels<EmailLoginViewModel>()
    val loginViewModel by activityViewModels<LoginViewModel>()
    private var _binding: FragmentEmailLoginBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws.
     */
    val binding get() = _binding!!
    @JvmField var loadingDialog: LoadingDialog? = null

    /**
     * Registered as the fragment is constructed because result launchers must be registered before
     * the fragment starts. The Google sign-in result goes to the shared LoginViewModel.
     */
    @JvmField
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            loginViewModel.handleGoogleSignInResult(result)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_email_login, container, false)
        _binding = FragmentEmailLoginBinding.bind(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed before its reference is dropped so it does not stay on screen
        // after the view is gone.
        loadingDialog?.dismiss()
        loadingDialog = null
        // Clean up all references to avoid memory leaks
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        setupViewObservers()
    }

    private fun setupClickListeners() {
        with(binding) {
            // Back navigation
            btnBack.setOnClickListener { goBack() }

            etEmail.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) = Unit
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every change is mirrored into the view model. Button state and requests read
                    // the flow, not the EditText.
                    emailViewModel.emailInput.value = s.toString()
                    updateLoginButtons()
                }
            })

            // Email field focused: move the cursor to the end and show the keyboard
            etEmail.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Posting defers the work until the focus change has been handled, so the
                    // selection and keyboard request apply to the focused view.
                    etEmail.post {
                        etEmail.requestFocus()
                        etEmail.setSelection(etEmail.text?.length ?: 0)
                        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }

            // Text change listener for button state management
            etCode.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) = Unit
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    emailViewModel.codeInput.value = s.toString()
                    updateLoginButtons()
                }
            })

            // Get verification code button: read current input, hide keyboard, then trigger send code
            btnSendCode.setOnClickListener {
                // Proactively close keyboard to avoid occlusion/rendering flicker
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // findFocus returns null when nothing is focused, and then the keyboard is left
                // alone.
                root.findFocus()?.let { v -> imm.hideSoftInputFromWindow(v.windowToken, 0) }

                val email = emailViewModel.emailInput.value
                emailViewModel.sendCode(email)
            }

            // Sign in button: read email and code from shared StateFlow and execute login
            btnLogin.setOnClickListener {
                // Proactively close keyboard early
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                root.findFocus()?.let { v -> imm.hideSoftInputFromWindow(v.windowToken, 0) }

                val email = emailViewModel.emailInput.value
                val code = emailViewModel.codeInput.value
                emailViewModel.loginWithEmail(email, code)
            }

            // Google sign-in through the activity result launcher
            btnGoogleLogin.setOnClickListener {
                resultLauncher.launch(loginViewModel.getGoogleSignInIntent(requireActivity()))
            }
        }
    }

    // Collect loginViewModel and emailViewModel state to update UI accordingly
    private fun setupViewObservers() {
        // Captured once. The collectors only run while the view is at least STARTED, so this
        // instance stays valid whenever they touch it.
        val b = binding
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return. Each StateFlow then
            // re-delivers its latest value, so the UI is rebuilt from current state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Login state (Google sign-in progress, errors, signed-in user)
                    loginViewModel.loginState.collect(LoginUiStateCollector(this@EmailLoginFragment))
                }
                // Observe countdown to precisely control send-code loading and disabled state
                launch {
                    emailViewModel.countdownState.collect { sec ->
                        val showLoading = sec > 0
                        // A countdown above zero means a code was just sent. The spinner replaces
                        // the send button for the whole countdown.
                        setSendCodeLoading(showLoading)
                        if (showLoading) {
                            b.btnSendCode.isEnabled = false
                            b.btnSendCode.setTextColor(0xFF808080.toInt())
                        } else {
                            // At zero the send button is recomputed from the current email instead
                            // of being re-enabled unconditionally.
                            updateLoginButtons()
                        }
                    }
                }
                launch {
                    emailViewModel.uiState.collect(LoginEventCollector(this@EmailLoginFragment))
                }
            }
        }
    }

    /**
     * Control loading UI while executing requests: disable the sign in button, set alpha, and show loading dialog
     */
    fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            // Keep user on current page; disable interactions only
            binding.btnLogin.isEnabled = false
            binding.btnLogin.alpha = 0.5f
            // One dialog instance is created lazily and reused for every loading phase of this
            // view.
            val dialog = loadingDialog ?: LoadingDialog(requireContext()).also { loadingDialog = it }
            dialog.show(getString(R.string.login_loading_verifying))
        } else {
            // Dismiss loading and restore state
            loadingDialog?.dismiss()
            // Sign-in is restored from the inputs, so it stays disabled if the email or code is
            // invalid.
            updateLoginButtons()
        }
    }

    fun setSendCodeLoading(isLoading: Boolean) {
        binding.sendCodeProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        // INVISIBLE instead of GONE keeps the layout from jumping
        binding.btnSendCode.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        // Blocks taps while the spinner is shown. isEnabled is managed separately by the countdown
        // and email validity.
        binding.btnSendCode.isClickable = !isLoading
    }

    private fun updateLoginButtons() {
        val email = emailViewModel.emailInput.value
        val code = emailViewModel.codeInput.value

        val isValidEmail = isValidEmail(email)

        val codeIsNotEmpty = !(code.isEmpty())

        // While the countdown runs, the send button is left as the countdown collector set it:
        // disabled and grey.
        if (emailViewModel.countdownState.value == 0) {
            if (isValidEmail) {
                binding.btnSendCode.isEnabled = true
                binding.btnSendCode.setTextColor(0xFF5742E7.toInt())
            } else {
                binding.btnSendCode.isEnabled = false
                binding.btnSendCode.setTextColor(0xFF808080.toInt())
            }
        }

        // Sign in button state: enable when the email is valid and the code is not empty
        if (isValidEmail && codeIsNotEmpty) {
            binding.btnLogin.isEnabled = true
            binding.btnLogin.alpha = 1.0f
        } else {
            binding.btnLogin.isEnabled = false
            binding.btnLogin.alpha = 0.5f
        }
    }

    // The collectors' names for the button refresh; the state is read again from the view model.
    internal fun updateSendButton(email: String, countdownSeconds: Int) = updateLoginButtons()
    internal fun updateLoginButton(code: String, state: EmailLoginUiState) = updateLoginButtons()

    fun goBack() {
        // Pops this screen when it sits on the back stack; when it is the host's first screen, the
        // activity is closed instead.
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            activity?.finish()
        }
    }

    companion object {
        @JvmStatic
        fun isValidEmail(email: String): Boolean {
            // An empty string is rejected before the pattern is run.
            return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }
}
