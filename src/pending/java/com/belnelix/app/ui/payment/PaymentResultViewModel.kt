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
    @ApplicationContext private val context: Context,
    private val creemRepository: CreemRepository,
    private val userBenefitRepository: UserBenefitRepository,
    private val productCatalogRepository: ProductCatalogRepository,
    private val analyticsTracker: AnalyticsTracker,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    sealed class UiState {
        data object Confirming : UiState()
        data class Success(val planName: String) : UiState()
        data class Timeout(val message: String) : UiState()
        data class Failed(val message: String) : UiState()
    }

    private val _uiState = MutableStateFlow<UiState>(UiState.Confirming)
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
    private fun resolveCurrentPlanType(): String? {
        val usageState = userBenefitRepository.usageFlow.value

        // Any state other than Success yields null, which maps to the default plan name.
        return if (usageState is UsageState.Success) {
            usageState.usage.currentPlanType
        } else {
            null
        }
    }

    /** Resolve the currency for a plan type from the product catalog. */
    private fun resolvePlanCurrency(planType: String?): String? {
        val catalogState = productCatalogRepository.items.value
        val snapshot = (catalogState as? com.belnelix.app.data.repository.SnapshotState.Success)?.snapshot
        // Returns null when the catalog is not loaded or no product matches; the first match wins.
        return snapshot?.products?.firstOrNull { product ->
            ProductCatalog.lookupKeyForProductId(product.internalProductId) == planType
        }?.serverCurrency
    }

    /** Resolve Plan Name from the current usage summary. */
    private fun resolvePlanName(): String {
        return mapPlanTypeToName(resolveCurrentPlanType())
    }

    /** Resolve the price for a plan type from product catalog (minor units divided by 100). */
    private fun resolvePlanPrice(planType: String?): Double? {
        val catalogState = productCatalogRepository.items.value
        val snapshot = (catalogState as? com.belnelix.app.data.repository.SnapshotState.Success)?.snapshot
        return snapshot?.products?.firstOrNull { product ->
            ProductCatalog.lookupKeyForProductId(product.internalProductId) == planType
        }?.serverPriceCents?.let { it / 100.0 }
    }

    fun startPolling(successParams: CreemSuccessParams) {
        // Resets to Confirming so a repeated call shows progress again, not the last result.
        _uiState.value = UiState.Confirming

        viewModelScope.launch {
            pollPaymentStatus(successParams)
        }
    }

    /** Waits for the payment to be confirmed, then refreshes benefits and publishes the result. */
    private suspend fun pollPaymentStatus(successParams: CreemSuccessParams) {
        try {
            val confirmed = creemRepository.awaitPaymentConfirmation(successParams)
            // False means confirmation did not arrive in time: benefits are not refreshed and no
            // purchase is tracked.
            if (!confirmed) {
                _uiState.value = UiState.Timeout(
                    LocalizedStrings.getString(context, R.string.payment_confirmation_timeout)
                )
                return
            }
            // Refresh must come before the plan lookups below, because they read the repository's
            // current value instead of waiting for a new one.
            userBenefitRepository.refresh()
            val planType = resolveCurrentPlanType()
            // planType, price and currency may each be null when usage or catalog data is not
            // loaded or has no matching product.
            analyticsTracker.trackPurchase(planType, resolvePlanPrice(planType), resolvePlanCurrency(planType))
            _uiState.value = UiState.Success(resolvePlanName())
        } catch (e: CancellationException) {
            // CancellationException is an Exception, so it is rethrown here; otherwise clearing
            // viewModelScope would show a Failed state instead of stopping the coroutine.
            throw e
        } catch (e: Exception) {
            // A null exception message becomes an empty string, so Failed never carries null.
            _uiState.value = UiState.Failed(e.message.orEmpty())
        }
    }

}
