/*
 * Checks benefit eligibility when the view model is created and publishes which blocking startup
 * dialog, if any, should be shown. Each eligibility result maps to no dialog (null), a device-time
 * anomaly or a network-verification requirement. A retry runs the check again after clearing the
 * current dialog.
 */
package com.belnelix.app.ui.startup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.domain.benefit.BenefitCheckResult
import com.belnelix.app.domain.benefit.BenefitEligibilityChecker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StartupEntitlementViewModel @Inject constructor(
    private val startupEntitlementGatekeeper: BenefitEligibilityChecker
) : ViewModel() {

    /**
     * A null value means no blocking dialog is shown.
     */
    private val _blockingDialog = MutableStateFlow<StartupIssue?>(null)
    val blockingDialog: StateFlow<StartupIssue?> = _blockingDialog.asStateFlow()

    init {
        evaluateOnLaunch()
    }

    /**
     * With resetFirst set, the dialog is cleared before the check suspends, so observers see it
     * dismissed while the retry is pending.
     */
    private fun evaluateOnLaunch(resetFirst: Boolean = false) {
        viewModelScope.launch {
            if (resetFirst) {
                _blockingDialog.value = null
            }
            _blockingDialog.value = when (startupEntitlementGatekeeper.checkEligibility()) {
                BenefitCheckResult.PlanSummary -> null
                BenefitCheckResult.PlanDetail -> {
                    StartupIssue.DEVICE_TIME_ANOMALY
                }
                BenefitCheckResult.PlanHeader -> {
                    StartupIssue.REQUIRE_NETWORK_VERIFICATION
                }
            }
        }
    }

    fun retryAfterNetworkConfirmation() {
        evaluateOnLaunch(resetFirst = true)
    }
}
