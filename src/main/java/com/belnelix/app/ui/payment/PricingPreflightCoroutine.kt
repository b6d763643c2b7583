/*
 * Checks a purchase with the server before checkout and then routes it by the view model's payment
 * channel. A failed request or a disallowed result puts checkout back to idle and emits an error
 * message. A Creem buyer who already has active purchases gets a confirmation event, with the
 * target product stored in pendingCreemPurchaseProduct; otherwise a Creem checkout is created at
 * once. On Google Play, the subscription state is taken from currentProducts() and checked for
 * conflicts before a billing request is built. A lifetime purchase made over an existing
 * subscription is stored in pendingLifetimePurchaseRequest behind a confirmation event; any other
 * request is emitted for billing to be launched.
 */
package com.belnelix.app.ui.payment

import com.belnelix.app.data.billing.GoogleSubscriptionChangeType
import com.belnelix.app.data.billing.buildGooglePurchaseRequest
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.PaymentProvider
import com.belnelix.app.domain.benefit.PricingCardModel
import com.belnelix.app.ui.payment.PricingViewModel.CheckoutFeedback
import com.belnelix.app.ui.payment.PricingViewModel.LifetimePurchaseConfirmation
import com.belnelix.app.core.LocalizedStrings
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

/**
 * 执行购买前置校验（preflight），通过后按支付渠道分发结算流程。
 */
internal suspend fun PricingViewModel.runPricingPreflight(product: PricingCardModel) {
    AppLogger.info(
        LogCategory.NETWORK,
        "执行 preflight, provider=${paymentChannel.toProviderApiValue()}, productType=${product.planType.toApiValue()}, providerProductId=${product.providerProductId}",
        "PricingVM"
    )
    // The same provider, plan type and provider product id that were logged are sent to the
    // repository, which returns a Result.
    val result = purchaseGuardRepository.purchasePreflight(
        provider = paymentChannel.toProviderApiValue(),
        productType = product.planType.toApiValue(),
        providerProductId = product.providerProductId
    )
    // onFailure is inline, so this return leaves runPricingPreflight itself and not just the
    // lambda.
    result.onFailure { error ->
        AppLogger.error("preflight 失败: ${error.message}", LogCategory.NETWORK, "PricingVM", error)
        _checkoutState.value = CheckoutIdle
        val message = LocalizedStrings.getString(context, R.string.pricing_error_checkout_failed)
        emitCheckoutError(error, message)
        return
    }

    // Because a failure has already returned, getOrThrow here only sees a successful result.
    val preflight = result.getOrThrow()
    AppLogger.info(LogCategory.NETWORK, "preflight 成功, allowed=${preflight.allowed}, reason=${preflight.reason}", "PricingVM")
    if (preflight.allowed.not()) {
        _checkoutState.value = CheckoutIdle
        // A reason from the server takes priority, and the localized "purchase blocked" text is
        // used only when the reason is null.
        val blockedMessage = preflight.reason
            ?: LocalizedStrings.getString(context, R.string.pricing_error_purchase_blocked)
        _checkoutErrors.emit(PricingViewModel.CheckoutFeedback(blockedMessage))
        return
    }

    when (paymentChannel) {
        PaymentProvider.CREEM -> {
            // Creem asks for confirmation whenever any purchase is active, whatever product it is
            // for.
            if (preflight.activePurchases.isNotEmpty()) {
                _checkoutState.value = CheckoutIdle
                pendingCreemPurchaseProduct = product
                // Only the first active purchase counts as the current product, even when the list
                // holds several; the value is null only if that entry's productId is null.
                val currentProductId = preflight.activePurchases.firstOrNull()?.productId
                AppLogger.info(
                    LogCategory.APP,
                    "preflight 通过, 当前 Creem 已订阅商品, currentProduct=$currentProductId, targetProduct=${product.internalProductId}",
                    "PricingVM"
                )
                _creemPurchaseConfirmations.emit(
                    resolveCreemPurchaseConfirmation(
                        currentProductId = currentProductId,
                        targetProduct = product
                    )
                )
            } else {
                createCreemCheckout(product)
            }
        }

        PaymentProvider.GOOGLE_PLAY -> {
            // Idle is set before every Google branch, because each one ends by emitting an error,
            // a confirmation or a billing request rather than waiting here.
            _checkoutState.value = CheckoutIdle
            // Google's current subscription comes from currentProducts(), not from
            // preflight.activePurchases.
            val currentGoogleSubscriptionState = resolveCurrentGoogleSubscriptionState(currentProducts())
            val currentProduct = currentGoogleSubscriptionState.currentProduct
            // A conflict stops checkout before any request is built, so nothing is stored in the
            // pending fields.
            if (currentGoogleSubscriptionState.hasConflict) {
                val errorMessage = LocalizedStrings.getString(context, R.string.pricing_error_google_subscription_conflict)
                AppLogger.warn(
                    "Google 结算失败: 当前渠道存在多个已购订阅商品",
                    LogCategory.APP,
                    "PricingVM"
                )
                _checkoutErrors.emit(PricingViewModel.CheckoutFeedback(errorMessage))
                return
            }
            val googlePurchaseRequest = buildGooglePurchaseRequest(
                targetProduct = product,
                currentSubscribedProduct = currentProduct
            )
            // The log message attributes a null request to a missing providerProductId.
            if (googlePurchaseRequest == null) {
                AppLogger.warn("Google 结算失败: 商品缺少 providerProductId", LogCategory.APP, "PricingVM")
                _checkoutErrors.emit(PricingViewModel.CheckoutFeedback(LocalizedStrings.getString(context, R.string.pricing_error_checkout_failed)))
                return
            }
            // A lifetime purchase with no current subscription skips confirmation and goes
            // straight to billing.
            if (
                googlePurchaseRequest.changeType == GoogleSubscriptionChangeType.LIFETIME_PURCHASE &&
                currentProduct != null
            ) {
                pendingLifetimePurchaseRequest = googlePurchaseRequest
                val currentPlanName = currentProduct.toDisplayPlanName()
                AppLogger.info(
                    LogCategory.APP,
                    "preflight 通过, 当前已购订阅商品购买终身会员需二次确认, currentPlan=$currentPlanName",
                    "PricingVM"
                )
                _lifetimePurchaseConfirmations.emit(
                    LifetimePurchaseConfirmation(currentPlanName = currentPlanName)
                )
                return
            }
            AppLogger.info(
                LogCategory.APP,
                "preflight 通过, 准备拉起 Google Billing, providerProductId=${googlePurchaseRequest.targetProduct.providerProductId}, basePlanId=${googlePurchaseRequest.targetProduct.basePlanId}, productType=${googlePurchaseRequest.targetProduct.productType}, changeType=${googlePurchaseRequest.changeType}, currentProduct=${googlePurchaseRequest.currentSubscribedProduct?.internalProductId}",
                "PricingVM"
            )
            // The analytics product is recorded only on the path that goes on to emit a billing
            // request.
            pendingPurchaseAnalyticsProduct = product
            // Pending subscriptions are only logged and do not block the purchase.
            if (currentGoogleSubscriptionState.pendingProducts.isNotEmpty()) {
                AppLogger.info(
                    LogCategory.APP,
                    "当前 Google 存在待生效订阅, pendingProducts=${currentGoogleSubscriptionState.pendingProducts.joinToString { it.name }}",
                    "PricingVM"
                )
            }
            _googlePurchaseRequests.emit(googlePurchaseRequest)
        }
    }
}

/** A plan type is sent to the server as it stands in the catalog ("pro_monthly", "pro_lifetime"). */
internal fun String?.toApiValue(): String? = this

/** The card's name as the log lines print it. */
private val PricingCardModel.name: String get() = title
