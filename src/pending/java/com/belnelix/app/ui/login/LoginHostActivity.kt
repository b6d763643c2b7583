package com.belnelix.app.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belnelix.app.direct.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LoginHostActivity : FragmentActivity() {

    companion object

    private val loginViewModel by viewModels<LoginViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_host)
        // Only added on first creation. After recreation the fragment manager restores the
        // existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            // Create Fragment
            supportFragmentManager.beginTransaction()
                .add(R.id.loginFragmentContainer, EmailLoginFragment())
                .commit()
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // The same LoginViewModel instance that EmailLoginFragment obtains through
                    // activityViewModels.
                    loginViewModel.uiState.collect {
                        when (it) {
                            is LoginUiState.ShowResponseError -> {
                                val loginData = it.responseError
                                if (loginData?.errorCode.equals("regualr-user-reach-max-device-count")) {
                                    // Hit device limit
                                    makeToast(loginData?.message.orEmpty())
                                } else {
                                    makeToast(loginData?.message.orEmpty())
                                }
                                // Resetting the state stops a restart of collection from showing
                                // the same toast again.
                                loginViewModel.consumeUiState()
                            }

                            LoginUiState.NavigateToMainGraph -> {
                                // Report success and close the login host
                                runOnUiThread {
                                    // The caller receives RESULT_OK, and then the login host
                                    // closes.
                                    setResult(RESULT_OK)
                                    finish()
                                }
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }
}
