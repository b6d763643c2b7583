package com.belnelix.app.ui.login

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.ui.settings.SettingsUiState2
import com.belnelix.app.direct.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LoginHostActivity : Hilt_LoginHostActivity() {

    companion object {}

    internal val loginViewModel by viewModels<LoginViewModel>()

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
            startLoginHost()
        }
    }

    /**
     * The same LoginViewModel instance that EmailLoginFragment obtains through activityViewModels.
     * A signed-in user reports success to the caller (RESULT_OK) and closes the login host; errors
     * are shown by the fragment.
     */
    internal fun handleLoginState(state: SettingsUiState2) {
        if (state is SettingsUiState2.LoggedIn) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
