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
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.ContentBinding
import com.belnelix.app.direct.R
import com.belnelix.app.ui.dialog.LoadingDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class EmailLoginFragment : Fragment() {

    private val emailViewModel by viewModels<EmailLoginViewModel>()
    private val loginViewModel by activityViewModels<LoginViewModel>()
    private var _binding: ContentBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var loadingDialog: LoadingDialog? = null

    /**
     * Registered as the fragment is constructed because result launchers must be registered before
     * the fragment starts. The result itself is ignored here.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { _ ->
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_email_login, container, false)
        // Every child view is required; a missing one fails with its resource name
        fun <T : View> requireChild(id: Int): T = rootView.findViewById<T>(id)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(rootView.resources.getResourceName(id))
            )
        // The layout root must be a ScrollView, or the cast below throws ClassCastException.
        _binding = ContentBinding(
            btnBack = requireChild<ImageButton>(R.id.btnBack),
            btnGoogleLogin = requireChild<ImageButton>(R.id.btnGoogleLogin),
            btnLogin = requireChild<AppCompatButton>(R.id.btnLogin),
            btnSendCode = requireChild<TextView>(R.id.btnSendCode),
            etCode = requireChild<EditText>(R.id.etCode),
            etEmail = requireChild<EditText>(R.id.etEmail),
            sendCodeProgress = requireChild<ProgressBar>(R.id.sendCodeProgress),
            tvEmailError = requireChild<TextView>(R.id.tvEmailError),
            root = rootView as ScrollView
        )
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
                loginViewModel.startGoogleSignIn(resultLauncher)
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
                    // Collect authentication-related UI state (e.g., errors)
                    loginViewModel.uiState.collect { state ->
                        when (state) {
                            is LoginUiState.ShowError -> b.tvEmailError.text = state.message
                            LoginUiState.HideError -> b.tvEmailError.text = ""
                            else -> Unit
                        }
                    }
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
                    emailViewModel.uiState.collect { state ->
                        when (state) {
                            is EmailLoginUiState.ShowError -> {
                                setSendCodeLoading(false)
                                setLoadingState(false)
                                b.tvEmailError.text = state.message
                            }
                            is EmailLoginUiState.SendCodeSuccess -> {
                                // The countdown is started by the view model; send-code loading renders from countdownState
                                b.tvEmailError.text = ""
                                // Clearing the field fires the email watcher, so emailInput
                                // becomes "" and both buttons are recomputed against an empty
                                // email.
                                b.etEmail.setText("")
                                val start = System.currentTimeMillis()
                                updateLoginButtons()
                                // Elapsed seconds to three decimals, for example 12 ms is logged
                                // as "0.012".
                                val ts = String.format("%.3f", (System.currentTimeMillis() - start) / 1000.0)
                                AppLogger.d(
                                    "cost time:${ts}s sendCode success ${getString(R.string.login_verification_sent)}"
                                )
                            }
                            is EmailLoginUiState.ShowLoading -> {
                                setLoadingState(true)
                            }
                            EmailLoginUiState.HideLoading -> {
                                setLoadingState(false)
                                if (_binding != null) updateLoginButtons()
                            }
                            EmailLoginUiState.None -> setLoadingState(false)
                            is EmailLoginUiState.NavigateTo -> {
                                // For "dashboard" this fragment only hides loading and logs; it
                                // performs no navigation itself. Any other destination is handled
                                // as the device-limit case.
                                if (state.destination == "dashboard") {
                                    val start = System.currentTimeMillis()
                                    setLoadingState(false)
                                    requireActivity().runOnUiThread {
                                        val ts = String.format("%.3f", (System.currentTimeMillis() - start) / 1000.0)
                                        AppLogger.d("cost time:${ts}s to go到主页")
                                    }
                                } else {
                                    // Device limit fallback
                                    if (b.tvEmailError.text.isNullOrEmpty()) {
                                        b.tvEmailError.text = getString(R.string.device_limit_desc)
                                    }
                                    makeToast(b.tvEmailError.text.toString())
                                    // Resetting to None stops the StateFlow from re-delivering
                                    // this state after a restart and toasting again.
                                    emailViewModel.consumeUiState()
                                }
                            }
                            else -> {
                                setLoadingState(false)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Control loading UI while executing requests: disable the sign in button, set alpha, and show loading dialog
     */
    private fun setLoadingState(isLoading: Boolean) {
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

    private fun setSendCodeLoading(isLoading: Boolean) {
        binding.sendCodeProgress.visibility = if (isLoading) View.VISIBLE else View.GONE
        // INVISIBLE instead of GONE keeps the layout from jumping
        binding.btnSendCode.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        // Blocks taps while the spinner is shown. isEnabled is managed separately by the countdown
        // and email validity.
        binding.btnSendCode.isClickable = !isLoading
    }

    private fun isValidEmail(email: String): Boolean {
        // An empty string is rejected before the pattern is run.
        return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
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

    fun goBack() {
        // Pops this screen when it sits on the back stack; when it is the host's first screen, the
        // activity is closed instead.
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            activity?.finish()
        }
    }
}
