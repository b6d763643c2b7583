/*
 * Lets the user either change the account's email or bind a new one, chosen by the isChangeEmail
 * argument (default true). The user enters an email and requests a code via sendBindEmailCode,
 * which runs in a view-lifecycle coroutine behind a spinner and the isSending guard. The user then
 * enters the code and confirms: changeEmailConfirmCoroutine receives the view model's
 * currentCredential and a CredentialRequest built from the email and code. Every edit of either
 * field, and every focus loss on the email field, calls updateButtonState, which recomputes both
 * buttons from the current text. In change mode, the existing email identity from the
 * activity-scoped view model is shown masked.
 */
package com.belnelix.app.ui.identity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.FragmentChangeEmailBinding
import com.belnelix.app.network.model.CredentialRequest
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ChangeEmailFragment : Hilt_ChangeEmailFragment() {
    /**
     * Internal so the companion's updateButtonState extension can read it. It is null outside the
     * onCreateView to onDestroyView span.
     */
    internal var binding: FragmentChangeEmailBinding? = null
    internal val viewModel: IdentityViewModel by activityViewModels()
    /**
     * Overwritten in onCreate from the fragment arguments.
     */
    internal var isChangeEmail: Boolean = true
    // 发送中的防重标志；与按钮 enabled 状态解耦
    internal var isSending = false

    companion object {
        /**
         * The mode is stored in arguments under "isChangeEmail", so it survives recreation and is
         * read back in onCreate.
         */
        fun newInstance(isChangeEmail: Boolean): ChangeEmailFragment {
            return ChangeEmailFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isChangeEmail", isChangeEmail)
                }
            }
        }


        // Java callers (EmailTextWatcher) reach the button refresh as a static method.
        @JvmStatic
        fun updateButtonState(fragment: ChangeEmailFragment) = fragment.updateButtonState()

        internal fun isValidEmail(email: String): Boolean {
            return email.isNotEmpty() && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        /**
         * Updates the state of buttons based on current inputs.
         */
        internal fun ChangeEmailFragment.updateButtonState() {
            // Every caller runs while the view exists: the text and focus listeners, and the send
            // coroutine on the view lifecycle scope.
            val email = binding!!.etEmail.text.toString()
            val code = binding!!.etCode.text.toString()
            val isEmailValid = isValidEmail(email)

            // Send Code Button logic
            // 发送中（isSending）不改变发送按钮状态
            if (!isSending) {
                // The colour literals are Long values above Int.MAX_VALUE, so toInt() turns them
                // into ARGB ints for setTextColor.
                if (isEmailValid) {
                    binding!!.btnSendCode.apply {
                        isEnabled = true
                        setTextColor(0xFF5742E7.toInt())
                    }
                } else {
                    binding!!.btnSendCode.apply {
                        isEnabled = false
                        setTextColor(0xFF808080.toInt())
                    }
                }
            }

            // Confirm Button logic: email valid AND code not empty
            val canConfirm = isEmailValid && code.isNotEmpty()
            // Besides being disabled, the confirm button is dimmed to half alpha. Its state
            // ignores isSending, so confirm stays usable during a send.
            binding!!.btnConfirm.apply {
                isEnabled = canConfirm
                alpha = if (canConfirm) 1.0f else 0.5f
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fragment falls back to change mode, the same as the field
        // default.
        isChangeEmail = arguments?.getBoolean("isChangeEmail", true) ?: true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChangeEmailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        if (isChangeEmail) {
            binding!!.changeEmailTip.text = getString(R.string.change_email_title)
            binding!!.btnConfirm.text = getString(R.string.change_email_confirm)
        } else {
            binding!!.changeEmailTip.text = getString(R.string.bind_email_title)
            binding!!.btnConfirm.text = getString(R.string.bind_email_confirm)
        }

        // 仅换邮箱模式显示脱敏后的当前邮箱
        if (isChangeEmail) {
            // Takes the first identity whose provider is "email". If the state is null or no such
            // identity exists, rawEmail is empty.
            val emailIdentity = viewModel.identitiesState
                .value
                ?.identities
                ?.firstOrNull { it.provider == "email" }
            val rawEmail = emailIdentity?.providerEmail.orEmpty()
            // Email mask: first two + *** + last character of a long local part, else first character + ***, then @domain
            val maskedEmail = rawEmail.let { email ->
                val atIndex = email.indexOf('@')
                if (atIndex >= 0) {
                    val localPart = email.substring(0, atIndex)
                    val domainPart = email.substring(atIndex)
                    val prefix = if (localPart.length > 3) localPart.take(2) else localPart.first().toString()
                    val suffix = if (localPart.length > 3) localPart.takeLast(1) else ""
                    "$prefix***$suffix$domainPart"
                } else email
            }
            // The string is empty only when no email identity or provider email was found, which
            // selects the "unknown" text.
            if (maskedEmail.isNotEmpty()) {
                binding!!.currentEmailInfo.text = getString(R.string.change_email_current_email_info, maskedEmail)
            } else {
                binding!!.currentEmailInfo.text = getString(R.string.change_email_current_email_info_unknown)
            }
            binding!!.currentEmailInfo.visibility = View.VISIBLE
        } else {
            binding!!.currentEmailInfo.visibility = View.GONE
        }

        // Initial state
        binding!!.btnSendCode.isEnabled = false

        // Both buttons stay disabled until a text change or focus loss first calls
        // updateButtonState.
        binding!!.btnConfirm.isEnabled = false

        // Setup TextWatchers & Focus Listeners
        binding!!.etEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Refreshing on focus loss re-evaluates the buttons even when no text changed.
        binding!!.etEmail.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                updateButtonState()
            }
        }

        // The code field only affects the confirm button: a non-empty code is required alongside a
        // valid email.
        binding!!.etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding!!.btnSendCode.setOnClickListener { triggerSendCode() }

        binding!!.btnConfirm.setOnClickListener { confirmChange() }
    }

    // 触发发送验证码
    private fun triggerSendCode() {
        // This guard, together with setLoading making the button non-clickable, keeps a second tap
        // from starting another request while the first is running.
        if (isSending) return
        // The email is trimmed here, and the send is skipped if the view is gone or the trimmed
        // text is invalid.
        val email = binding?.etEmail?.text?.toString()?.trim() ?: return
        if (!isValidEmail(email)) return

        isSending = true
        setLoading(true)

        // sendBindEmailCode is awaited before the reset steps run. If the view is destroyed first,
        // the scope is cancelled and those steps do not run.
        viewLifecycleOwner.lifecycleScope.launch {
            sendBindEmailCode(this@ChangeEmailFragment, email)
            setLoading(false)
            // isSending must be cleared before updateButtonState, because that method leaves the
            // send button untouched while a send is marked in progress.
            isSending = false
            updateButtonState()
        }
    }

    // 加载中显示 ProgressBar，发送按钮设为 INVISIBLE 保留占位且不可点击
    internal fun setLoading(loading: Boolean) {
        binding!!.sendCodeProgress.visibility = if (loading) View.VISIBLE else View.GONE
        binding!!.btnSendCode.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding!!.btnSendCode.isClickable = !loading
    }

    // 确认：换邮箱或绑定邮箱，成功后退出
    private fun confirmChange() {
        // No validation happens here; the fields are only read and trimmed. The confirm button is
        // enabled only when updateButtonState found a valid email and a non-empty code.
        val email = binding?.etEmail?.text?.toString()?.trim() ?: return
        val code = binding?.etCode?.text?.toString()?.trim() ?: return

        viewLifecycleOwner.lifecycleScope.launch {
            // Success leaves the screen. On failure it stays open so the user can correct the
            // input and retry. Without a credential from the earlier step nothing is sent.
            val current = viewModel.currentCredential ?: return@launch
            // The positional arguments follow CredentialRequest's parameter order, which starts
            // with provider, as in the Google sheet's named call.
            changeEmailConfirmCoroutine(this@ChangeEmailFragment, current, CredentialRequest("email", email, code))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any `binding!!` access throws, so listeners and coroutines must not touch
        // the view once it is destroyed.
        binding = null
    }
}
