/*
 * Holds the payment result screen's state as a StateFlow and derives display data about the
 * purchased plan from two repository snapshots. The plan name comes from the usage summary's
 * current plan type. The price and currency come from the product catalog entry whose product id
 * maps to that same lookup key. startPolling resets the state and launches collectCreemSuccess in
 * viewModelScope. The resolvers read current values only, so they return defaults or null until
 * the repositories hold Success states.
 */
package com.belnelix.app.ui.payment

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.repository.CreemRepository
import com.belnelix.app.data.repository.ProductCatalogRepository
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.ProductCatalog
import com.belnelix.app.network.model.CreemSuccessParams
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.belnelix.app.core.LocalizedStrings

@HiltViewModel
class PaymentResultViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    internal val creemRepository: CreemRepository,
    internal val userBenefitRepository: UserBenefitRepository,
    private val productCatalogRepository: ProductCatalogRepository,
    internal val analyticsTracker: AnalyticsTracker,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Terminal outcomes of a payment check: Success carries the localized plan name, and Timeout
     * and Failed carry a message for display.
     */
    sealed class UiState {
        data class Success(val planName: String) : UiState()
        data class Timeout(val message: String) : UiState()
        data class Failed(val message: String) : UiState()
    }

    /**
     * Internal and mutable so code in this module can publish outcomes, while screens observe the
     * read-only uiState.
     */
    internal val _uiState = MutableStateFlow<UiState>(PaymentResultInitialState)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /** Map planType to a human-readable Plan name using string resources. */
    private fun mapPlanTypeToName(planType: String?): String = when (planType) {
        "pro_monthly" -> LocalizedStrings.getString(context, R.string.plan_pro_monthly)
        "pro_yearly" -> LocalizedStrings.getString(context, R.string.plan_pro_yearly)
        "pro_lifetime" -> LocalizedStrings.getString(context, R.string.plan_pro_lifetime)
        "pro_plus_monthly" -> LocalizedStrings.getString(context, R.string.plan_pro_plus_monthly)
        "pro_plus_yearly" -> LocalizedStrings.getString(context, R.string.plan_pro_plus_yearly)
        else -> LocalizedStrings.getString(context, R.string.plan_pro_default)
    }

    /** Resolve the lookup_key of the current plan from the usage summary. */
    internal fun resolveCurrentPlanType(): String? {
        // Reads the current value without waiting, so a usage summary that is still loading or has
        // failed yields null rather than suspending.
        val usageState = userBenefitRepository.usageFlow.value

        return if (usageState is UsageState.Success) {
            usageState.usage.currentPlanType
        } else {
            null
        }
    }

    /** Resolve the currency for a plan type from the product catalog. */
    internal fun resolvePlanCurrency(planType: String?): String? {
        val catalogState = productCatalogRepository.items.value
        // Any catalog state other than Success gives a null snapshot, and so a null currency.
        val snapshot = (catalogState as? com.belnelix.app.data.repository.SnapshotState.Success)?.snapshot
        return snapshot?.products?.firstOrNull { product ->
            ProductCatalog.lookupKeyForProductId(product.internalProductId) == planType
        }?.serverCurrency
    }

    /** Resolve Plan Name from the current usage summary. */
    internal fun resolvePlanName(): String {
        // A null or unrecognized plan type falls through to the plan_pro_default string.
        return mapPlanTypeToName(resolveCurrentPlanType())
    }

    /** Resolve the price for a plan type from product catalog (minor units divided by 100). */
    internal fun resolvePlanPrice(planType: String?): Double? {
        val catalogState = productCatalogRepository.items.value
        val snapshot = (catalogState as? com.belnelix.app.data.repository.SnapshotState.Success)?.snapshot
        // Minor units become a Double, so 1999 becomes 19.99; a missing product or price gives
        // null, and the first matching product wins if several share a lookup key.
        return snapshot?.products?.firstOrNull { product ->
            ProductCatalog.lookupKeyForProductId(product.internalProductId) == planType
        }?.serverPriceCents?.let { it / 100.0 }
    }

    fun startPolling(successParams: CreemSuccessParams) {
        // Resets to the initial state so a repeated call shows progress again, not the last result.
        _uiState.value = PaymentResultInitialState

        // The coroutine is tied to viewModelScope, so it is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            collectCreemSuccess(successParams)
        }
    }

}
