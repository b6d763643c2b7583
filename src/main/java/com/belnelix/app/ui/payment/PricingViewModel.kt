/*
 * Backs a pricing screen by merging usage, the product catalog, the pricing config, store prices
 * and the quota load state into one list of UI rows plus a bottom action button. The combine in
 * init calls rebuildDerivedUi whenever any input or the selected card changes. rebuildDerivedUi
 * turns catalog snapshots into PricingCardModel cards through currentProducts, derives membership,
 * fixes the selection and then writes screenState and actionButtonState. Refresh methods such as
 * refreshCatalog, refreshGooglePrices and refreshQuotaConfig only write the flows that feed that
 * combine, so the UI updates on its own. Checkout requests go through checkoutState, and their
 * results come back as one-shot events on the SharedFlows.
 */
package com.belnelix.app.ui.payment

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.billing.GoogleBillingProduct
import com.belnelix.app.data.billing.GoogleBillingService
import com.belnelix.app.data.billing.GooglePurchaseRequest
import com.belnelix.app.data.billing.toGoogleBillingProduct
import com.belnelix.app.data.repository.ApiException
import com.belnelix.app.data.repository.CreemRepository
import com.belnelix.app.data.repository.ProductCatalogRepository
import com.belnelix.app.data.repository.Loading as SnapshotLoading
import com.belnelix.app.data.repository.SnapshotState
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UserBenefitRepository
import com.belnelix.app.data.repository.BillingProductRepository
import com.belnelix.app.data.repository.PurchaseRepository
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.BenefitEnvironment
import com.belnelix.app.domain.benefit.BenefitTier
import com.belnelix.app.domain.benefit.BillingInterval
import com.belnelix.app.domain.benefit.BillingPeriod
import com.belnelix.app.domain.benefit.BenefitSource
import com.belnelix.app.domain.benefit.GoogleOfferKey
import com.belnelix.app.domain.benefit.GooglePriceSnapshot
import com.belnelix.app.domain.benefit.MembershipTransitionNotice
import com.belnelix.app.domain.benefit.PaymentProvider
import com.belnelix.app.domain.benefit.PaymentStore
import com.belnelix.app.domain.benefit.PlanSubtitleFormatter
import com.belnelix.app.domain.benefit.PricingCardModel
import com.belnelix.app.domain.benefit.ProductCatalog
import com.belnelix.app.domain.benefit.SubscriptionStatus
import com.belnelix.app.domain.benefit.PricingBenefitConfig
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.network.model.CreemCheckoutResult
import com.belnelix.app.network.model.UsageResponse
import com.belnelix.app.util.currencySymbol
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt-injected ViewModel. context is the application Context and is used for string lookups and
 * to build pricingCardAssembler. Several dependencies and flows are internal so that helper
 * classes in this package, such as the purchase event launcher started in init, can read and write
 * them.
 */
@HiltViewModel
class PricingViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    private val creemRepository: CreemRepository,
    internal val userBenefitRepository: UserBenefitRepository,
    internal val productCatalogRepository: ProductCatalogRepository,
    private val googlePriceRepository: BillingProductRepository,
    internal val purchaseGuardRepository: PurchaseRepository,
    internal val googleBillingService: GoogleBillingService,
    internal val analyticsTracker: AnalyticsTracker,
    private val membershipSubtitleResolver: PlanSubtitleFormatter
) : ViewModel() {

    /**
     * Set by the first loadScreenData call so that later calls, for example after a recomposition
     * or a screen return, do not start the refreshes again.
     */
    private var hasStartedLoading = false
    /**
     * True once selectProductLocal stores a user pick. While it is true,
     * syncDefaultSelectionIfNeeded leaves the selection alone. syncSelectedProduct clears it when
     * the picked card disappears, which lets a default be chosen again.
     */
    private var hasUserSelectedProduct = false
    /**
     * Last summary string that was logged, so an unchanged Google catalog summary is not logged
     * again on every rebuild.
     */
    private var lastLoggedGoogleCatalogSummary: String? = null

    /**
     * Holds a card that is waiting for the user to confirm a CREEM purchase.
     * confirmPendingCreemPurchase consumes it and clearPendingCreemPurchase drops it.
     */
    internal var pendingCreemPurchaseProduct: PricingCardModel? = null
    /**
     * Holds a lifetime purchase request that is waiting for confirmation.
     * confirmPendingLifetimePurchase forwards it to googlePurchaseRequests and then clears it.
     */
    internal var pendingLifetimePurchaseRequest: GooglePurchaseRequest? = null
    internal var pendingPurchaseAnalyticsProduct: PricingCardModel? = null

    /**
     * Fixed channel that selects every branch below: how prices are formatted, which cards are
     * shown, whether a card counts as purchasable, and whether Google prices are queried at all.
     */
    internal val paymentChannel: PaymentProvider = PaymentProvider.CREEM

    /**
     * Only its context is read, as the source for card titles and subtitles in currentProducts.
     */
    private val pricingCardAssembler = BenefitEnvironment(context)

    private val _screenState = MutableStateFlow(ScreenState())
    val screenState: StateFlow<ScreenState> = _screenState.asStateFlow()

    /**
     * Checkout lifecycle. confirmPendingCreemPurchase and selectProduct set it to in progress.
     * createCreemCheckout moves it to CheckoutReady or back to idle, and consumeCheckoutReady
     * returns a ready state to idle once the UI has used the URL.
     */
    internal val _checkoutState = MutableStateFlow<CheckoutState>(CheckoutIdle)
    val checkoutState: StateFlow<CheckoutState> = _checkoutState.asStateFlow()

    /**
     * Starts as a disabled Subscribe button, which is what shows until the first rebuildDerivedUi
     * replaces it.
     */
    private val _actionButtonState = MutableStateFlow(
        ActionButtonState(
            text = context.getString(R.string.pricing_action_subscribe),
            enabled = false,
            isShareAction = false
        )
    )
    val actionButtonState: StateFlow<ActionButtonState> = _actionButtonState.asStateFlow()

    /**
     * Has no replay and no buffer. An emit with no collector is lost, and with collectors it
     * suspends until each one receives the value, so it is called from coroutines.
     */
    internal val _checkoutErrors = MutableSharedFlow<CheckoutFeedback>()
    val checkoutErrors: SharedFlow<CheckoutFeedback> = _checkoutErrors.asSharedFlow()

    private val _checkoutMessages = MutableSharedFlow<String>()
    val checkoutMessages: SharedFlow<String> = _checkoutMessages.asSharedFlow()

    /**
     * One buffered slot lets emit finish without waiting for a collector that is still busy with
     * the previous request.
     */
    internal val _googlePurchaseRequests = MutableSharedFlow<GooglePurchaseRequest>(extraBufferCapacity = 1)
    val googlePurchaseRequests: SharedFlow<GooglePurchaseRequest> = _googlePurchaseRequests.asSharedFlow()

    internal val _lifetimePurchaseConfirmations = MutableSharedFlow<LifetimePurchaseConfirmation>(extraBufferCapacity = 1)
    val lifetimePurchaseConfirmations: SharedFlow<LifetimePurchaseConfirmation> = _lifetimePurchaseConfirmations.asSharedFlow()

    internal val _creemPurchaseConfirmations = MutableSharedFlow<CreemPurchaseConfirmation>(extraBufferCapacity = 1)
    val creemPurchaseConfirmations: SharedFlow<CreemPurchaseConfirmation> = _creemPurchaseConfirmations.asSharedFlow()

    /**
     * Currently highlighted card. It is written by user picks, by the default-selection logic and
     * by re-syncs against fresh cards. Because it is also a combine input, every write causes one
     * more rebuild.
     */
    internal val _selectedProduct = MutableStateFlow<PricingCardModel?>(null)
    val selectedProduct: StateFlow<PricingCardModel?> = _selectedProduct.asStateFlow()

    /**
     * Exposes the repository's usage flow as it is. rebuildDerivedUi only reads a usage value
     * while it is UsageState.Success.
     */
    val currentUsageState: StateFlow<UsageState> = userBenefitRepository.usageFlow
    /**
     * Store prices keyed by offer. refreshGooglePrices writes it, and it is emptied whenever the
     * channel is not Google Play or a query fails.
     */
    internal val _googlePrices = MutableStateFlow<Map<GoogleOfferKey, GooglePriceSnapshot>>(emptyMap())

    /**
     * Starts as LOADING so the benefit table shows its loading notice until refreshQuotaConfig
     * finishes.
     */
    internal val _quotaLoadState = MutableStateFlow<PricingState>(PricingSimpleState.LOADING)

    /**
     * The collection runs for as long as viewModelScope is alive. The first rebuild happens once
     * each of the five flows has a value; the StateFlows among them always have one.
     */
    init {
        viewModelScope.launch {
            combine(
                currentUsageState,
                productCatalogRepository.items,
                userBenefitRepository.pricingConfigFlow,
                _googlePrices,
                _quotaLoadState
            ) { usage, catalog, quotaConfig, googlePrices, quotaLoadState ->
                DerivedInputs(
                    usageState = usage,
                    catalogState = catalog,
                    quotaConfig = quotaConfig,
                    googlePrices = googlePrices,
                    quotaLoadState = quotaLoadState
                )
            // The picked card is a source too: a new pick re-marks the grid and recomputes the bottom button.
            }.combine(_selectedProduct) { inputs, _ -> inputs }.collect { inputs ->
                rebuildDerivedUi(inputs)
            }
        }
        // Google purchase outcomes (completed / cancelled / failed) from the billing service.
        viewModelScope.launch { PricingPurchaseEventLauncher(this@PricingViewModel).launch() }
    }

    /**
     * Builds the bottom button. Lifetime members always get an enabled Share button. Everyone else
     * gets Switch plan or Subscribe, and the button is enabled only when a purchasable card is
     * selected that has no subscription status and is not the member's current plan. For example,
     * a member on pro_monthly who selects the pro_monthly card gets Switch plan, disabled.
     */
    private fun buildActionButtonState(
        membership: MembershipUiState,
        selectedProduct: PricingCardModel?,
    ): ActionButtonState {
        if (membership.isLifetime) {
            return ActionButtonState(
                text = context.getString(R.string.pricing_action_share),
                enabled = true,
                isShareAction = true
            )
        }

        val text = if (membership.isPaidMember) {
            context.getString(R.string.pricing_action_switch_plan)
        } else {
            context.getString(R.string.pricing_action_subscribe)
        }

        // On CREEM every card counts as purchasable. On Google Play a card counts only if its
        // price came from Google Play and is not blank.
        val isPurchasable = when (paymentChannel) {
            PaymentProvider.CREEM -> true
            PaymentProvider.GOOGLE_PLAY -> {
                selectedProduct?.takeIf { it.priceSource == BenefitSource.GOOGLE_PLAY }
                    ?.displayPrice
                    ?.isNotBlank() == true
            }
        }

        // The checks run in order, and the first one that matches disables the button. A card with
        // any SubscriptionStatus other than NONE is already owned or pending, so it cannot be
        // bought again.
        val enabled = when {
            selectedProduct == null || !isPurchasable -> false
            selectedProduct.subscriptionStatus != SubscriptionStatus.NONE -> false
            selectedProduct.planType == membership.currentPlanType -> false
            else -> true
        }

        return ActionButtonState(text = text, enabled = enabled, isShareAction = false)
    }

    /**
     * Lays out the cards as two-column rows grouped monthly, then yearly, then lifetime. Only the
     * first card of each group carries the group header icon. Cards whose catalog entry is
     * missing, or whose group is another one, are left out. For example, 2 monthly, 2 yearly and 1
     * lifetime card give three rows: [M1 with header, M2], [Y1 with header, Y2] and [L1 with
     * header, empty].
     */
    private fun buildPricingGridItems(
        products: List<PricingCardModel>,
        membership: MembershipUiState,
        selectedProductId: String?
    ): List<PricingUiState> {
        val displayItems = mutableListOf<GridDisplayItem>()
        val addedGroups = mutableSetOf<BillingPeriod>()

        // addedGroups.add returns true only the first time a group is seen, which is what limits
        // the header to one card per group.
        fun appendGroup(group: BillingPeriod) {
            val groupItems = products.filter {
                ProductCatalog.productsById[it.internalProductId]?.displayGroup == group
            }
            groupItems.forEach { product ->
                val headerRes = if (addedGroups.add(group)) groupTitleIcon(group) else null
                displayItems += GridDisplayItem(product, headerRes)
            }
        }

        appendGroup(BillingPeriod.MONTHLY)
        appendGroup(BillingPeriod.YEARLY)
        appendGroup(BillingPeriod.LIFETIME)

        // Items are chunked in pairs across group boundaries. A group with an odd count therefore
        // shares its last row with the first card of the next group, and an odd total leaves the
        // final right slot null.
        return displayItems.chunked(2).map { rowItems ->
            val first = rowItems.getOrNull(0)
            val second = rowItems.getOrNull(1)

            PricingUiState.MixedGrid(
                leftLabelIconResId = first?.labelIconResId,
                rightLabelIconResId = second?.labelIconResId,
                left = first?.product,
                right = second?.product,
                selectedId = selectedProductId,
                leftDiscount = calculateDisplayDiscount(first?.product, products, membership),
                rightDiscount = calculateDisplayDiscount(second?.product, products, membership)
            )
        }
    }

    /**
     * Percent saved by paying yearly instead of 12 monthly payments. It is 0 when either price is
     * missing, when the monthly price is not positive, when the member already has this yearly
     * plan or a plan in the same tier, and when yearly costs more than 12 months. For example, a
     * yearly price of 60,000,000 micros and a monthly price of 10,000,000 give 1 - 60/120 = 0.5,
     * which is 50.
     */
    private fun calculateDiscount(
        yearly: PricingCardModel?,
        monthly: PricingCardModel?,
        membership: MembershipUiState
    ): Int {
        if (yearly == null || monthly == null) {
            return 0
        }

        if (membership.currentPlanType == yearly.planType) {
            return 0
        }

        if (membership.currentPlanFamily != null && membership.currentPlanFamily == ProductCatalog.tierForKey(yearly.planType)) {
            return 0
        }

        val yearlyPrice = yearly.displayPriceAmountMicros ?: return 0
        val monthlyMonthlyPrice = monthly.displayPriceAmountMicros ?: return 0
        if (monthlyMonthlyPrice <= 0L) {
            return 0
        }

        // Multiplying by 12.0 makes the division floating-point, so micro amounts do not get
        // truncated by Long division.
        val percent = ((1.0 - (yearlyPrice / (monthlyMonthlyPrice * 12.0))) * 100).roundToInt()
        return if (percent < 0) 0 else percent
    }

    /**
     * Only yearly cards get a badge. The monthly card to compare against is the first card in the
     * list with the same tier. If no such card exists, calculateDiscount gets null and returns 0.
     */
    private fun calculateDisplayDiscount(
        product: PricingCardModel?,
        products: List<PricingCardModel>,
        membership: MembershipUiState
    ): Int {
        if (product == null || product.billingPeriod != BillingInterval.YEARLY) {
            return 0
        }

        val tier = ProductCatalog.tierForKey(product.planType) ?: return 0
        val monthly = products.firstOrNull {
            it.billingPeriod == BillingInterval.MONTHLY &&
                ProductCatalog.tierForKey(it.planType) == tier
        }
        return calculateDiscount(yearly = product, monthly = monthly, membership = membership)
    }

    /**
     * Asks the repository for a CREEM checkout for the card and turns the result into state. A
     * failure returns checkout to idle and emits an error. A new checkout becomes CheckoutReady
     * with its URL. An in-place plan switch refreshes the pricing config and the catalog, records
     * the purchase and posts a success message.
     */
    internal suspend fun createCreemCheckout(product: PricingCardModel) {
        val result = creemRepository.fetchDecryptedPayload(product.internalProductId)
        val error = result.exceptionOrNull()
        if (error != null) {
            _checkoutState.value = CheckoutIdle
            emitCheckoutError(error, context.getString(R.string.pricing_error_checkout_failed))
            return
        }

        // getOrThrow cannot throw here, because the failure case already returned above.
        when (val checkoutResult = result.getOrThrow()) {
            is CreemCheckoutResult.CheckoutCreated -> {
                _checkoutState.value = CheckoutState.CheckoutReady(
                    checkoutUrl = checkoutResult.checkoutUrl,
                    checkoutId = checkoutResult.checkoutId,
                    requestId = checkoutResult.requestId
                )
            }

            is CreemCheckoutResult.SubscriptionSwitched -> {
                _checkoutState.value = CheckoutIdle
                userBenefitRepository.refreshPricingConfig()
                refreshCatalog()
                analyticsTracker.trackPurchase(
                    planType = product.planType,
                    price = product.displayPriceAmountMicros?.let { micros -> micros / 1_000_000.0 },
                    currency = product.displayCurrency
                )
                // Names the plan that the server says is the target, and falls back to the tapped
                // card's name when that ID cannot be resolved.
                val resolvedPlanName = displayPlanNameForProductId(checkoutResult.toInternalProductId)
                _checkoutMessages.emit(
                    buildCreemSwitchSuccessMessage(
                        targetPlanName = resolvedPlanName ?: product.toDisplayPlanName(),
                        updateBehavior = checkoutResult.updateBehavior
                    )
                )
            }
        }
    }

    /**
     * Builds the display cards from a catalog snapshot. It returns an empty list unless the
     * snapshot is Success. It then keeps the cards for the active channel whose provider is
     * UNKNOWN or matches, optionally keeps only products supported by this version, and sorts by
     * catalog level. The defaults read the current flow values, so this can also be called outside
     * a rebuild, as selectProduct and displayPlanNameForProductId do.
     */
    internal fun currentProducts(
        catalogState: SnapshotState = productCatalogRepository.items.value,
        googlePrices: Map<GoogleOfferKey, GooglePriceSnapshot> = _googlePrices.value,
        supportedOnly: Boolean = true
    ): List<PricingCardModel> {
        val catalogSnapshot = (catalogState as? SnapshotState.Success)?.snapshot ?: return emptyList()
        val cardContext = pricingCardAssembler.context
        val cards = catalogSnapshot.products.map { product ->
            val planType = ProductCatalog.lookupKeyForProductId(product.internalProductId)
            val priceCents = product.serverPriceCents
            // An offer without a base plan is the fallback when the exact offer has no price.
            val googlePrice = product.providerProductId?.let { providerProductId ->
                googlePrices[GoogleOfferKey(providerProductId, product.basePlanId)]
                    ?: googlePrices[GoogleOfferKey(providerProductId, null)]
            }
            // On CREEM the price comes from server cents, for example 1999 becomes "19.99" and
            // 1000 becomes "10". On Google Play the store's formatted price is used, and the
            // source is UNAVAILABLE when no offer price was found.
            val (displayPrice, displayCurrency, priceSource) = when (paymentChannel) {
                PaymentProvider.CREEM -> Triple(
                    priceCents?.let { cents ->
                        val amount = BigDecimal.valueOf(cents.toLong(), 2).setScale(2, RoundingMode.UNNECESSARY)
                        (if (amount.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else amount.stripTrailingZeros())
                            .toPlainString()
                    },
                    product.serverCurrency,
                    BenefitSource.SERVER
                )

                PaymentProvider.GOOGLE_PLAY -> Triple(
                    googlePrice?.formattedPrice,
                    googlePrice?.priceCurrencyCode,
                    if (googlePrice != null) BenefitSource.GOOGLE_PLAY else BenefitSource.UNAVAILABLE
                )
            }
            // Prefers the store currency for the per-month subtitle and falls back to the server
            // currency.
            val subtitleCurrency = googlePrice?.priceCurrencyCode ?: product.serverCurrency

            val title = when (planType) {
                "pro_lifetime" -> cardContext.getString(R.string.pricing_card_title_lifetime)
                "pro_monthly", "pro_yearly" -> cardContext.getString(R.string.pricing_card_title_pro)
                "pro_plus_monthly", "pro_plus_yearly" -> cardContext.getString(R.string.pricing_card_title_pro_plus)
                else -> cardContext.getString(R.string.pricing_card_title_unknown)
            }

            val subtitle = when (planType) {
                "pro_yearly", "pro_plus_yearly" -> {
                    // Yearly price divided by 12 months. On Google Play it uses the store micros
                    // and gives null when no price was found. Otherwise it uses server cents, and
                    // gives null when those are missing.
                    val monthlyAmount: Double? = when {
                        paymentChannel == PaymentProvider.GOOGLE_PLAY && googlePrice != null ->
                            googlePrice.priceAmountMicros / 12.0 / 1_000_000.0
                        paymentChannel == PaymentProvider.GOOGLE_PLAY || priceCents == null -> null
                        else -> priceCents / 12.0 / 100.0
                    }
                    if (monthlyAmount != null) {
                        // Whole amounts drop the decimal and others keep one place, both in the
                        // default locale. For example, 12000 cents gives "10" and 11400 cents
                        // gives "9.5".
                        val formattedAmount = if (monthlyAmount % 1.0 == 0.0) {
                            String.format("%.0f", monthlyAmount)
                        } else {
                            String.format("%.1f", monthlyAmount)
                        }
                        cardContext.getString(
                            R.string.pricing_card_yearly_subtitle,
                            currencySymbol(subtitleCurrency) + formattedAmount
                        )
                    } else {
                        // Falls back to a generic yearly subtitle when no monthly amount can be
                        // worked out.
                        cardContext.getString(R.string.pricing_card_subtitle_yearly)
                    }
                }

                "pro_lifetime" -> cardContext.getString(R.string.pricing_card_subtitle_lifetime)
                else -> null
            }

            // Server prices are in cents; micros match the Google price unit.
            val amountMicros = googlePrice?.priceAmountMicros ?: priceCents?.let { it * 10000L }

            // The arguments are positional, so their order must match PricingCardModel's
            // constructor.
            PricingCardModel(
                product.internalProductId,
                title,
                subtitle,
                product.billingPeriod,
                product.subscriptionStatus,
                displayPrice,
                displayCurrency,
                amountMicros,
                priceSource,
                product.provider,
                product.providerProductId,
                product.basePlanId,
                planType
            )
        }

        // Cards with PaymentStore.UNKNOWN pass on either channel. Only cards bound to the other
        // store are dropped.
        val channelCards = cards.filter { card ->
            when (paymentChannel) {
                PaymentProvider.CREEM ->
                    card.purchaseProvider == PaymentStore.CREEM || card.purchaseProvider == PaymentStore.UNKNOWN
                PaymentProvider.GOOGLE_PLAY ->
                    card.purchaseProvider == PaymentStore.GOOGLE_PLAY || card.purchaseProvider == PaymentStore.UNKNOWN
            }
        }

        val visibleCards = if (supportedOnly) {
            channelCards.filter { ProductCatalog.productsById[it.internalProductId]?.supportedForCurrentVersion == true }
        } else {
            channelCards
        }
        // sortedBy places cards whose catalog level is null first and keeps the input order for
        // equal levels.
        return visibleCards.sortedBy { ProductCatalog.productsById[it.internalProductId]?.level }
    }

    /**
     * Resolves a display name in three steps. First it looks for a card with that ID, including
     * unsupported ones. Then it tries the formatter's label for the ID's plan key. Last it returns
     * the raw ID, or a generic unknown-plan string when the ID is null.
     */
    private fun displayPlanNameForProductId(productId: String?): String? {
        currentProducts(supportedOnly = false).firstOrNull { it.internalProductId == productId }?.let {
            return it.toDisplayPlanName()
        }

        val planKey = ProductCatalog.lookupKeyForProductId(productId)
        if (planKey != null) {
            return membershipSubtitleResolver.productLabel(planKey)
        }

        return productId ?: context.getString(R.string.pricing_plan_unknown)
    }

    /**
     * ApiException carries its own display type and title from the server. Other errors show as a
     * plain toast. A null or blank message is replaced by fallbackMessage in both cases.
     */
    internal suspend fun emitCheckoutError(error: Throwable, fallbackMessage: String) {
        if (error is ApiException) {
            val message = error.message?.takeIf { it.isNotBlank() } ?: fallbackMessage
            _checkoutErrors.emit(
                CheckoutFeedback(
                    message = message,
                    displayType = error.displayType,
                    title = error.title
                )
            )
            return
        }

        _checkoutErrors.emit(
            CheckoutFeedback(
                message = error.message?.takeIf { it.isNotBlank() } ?: fallbackMessage
            )
        )
    }

    @DrawableRes
    private fun groupTitleIcon(group: BillingPeriod): Int = when (group) {
        BillingPeriod.MONTHLY -> R.mipmap.pricing_layout_category_month_title_text_icon
        BillingPeriod.YEARLY -> R.mipmap.pricing_layout_category_year_title_text_icon
        BillingPeriod.LIFETIME -> R.mipmap.pricing_layout_category_lifetime_title_text_icon
    }

    /**
     * On Google Play it logs one line that describes membership and each card's status, price,
     * source and provider. The line is skipped when it matches the previous one, so repeated
     * rebuilds with the same data do not flood the log.
     */
    private fun logGoogleCatalogSummaryIfNeeded(
        cards: List<PricingCardModel>,
        membership: MembershipUiState
    ) {
        if (paymentChannel != PaymentProvider.GOOGLE_PLAY) {
            return
        }

        val summary = buildString {
            append("membership=")
            append(membership.currentPlanType ?: "none")
            append(", isLifetime=")
            append(membership.isLifetime)
            append(", cards=")
            append(cards.joinToString { card ->
                val status = card.subscriptionStatus
                val displayPrice = card.displayPrice ?: "-"
                val priceSource = card.priceSource
                val purchaseProvider = card.purchaseProvider
                "${card.internalProductId}:$status:$displayPrice:$priceSource:$purchaseProvider"
            })
        }

        if (summary != lastLoggedGoogleCatalogSummary) {
            lastLoggedGoogleCatalogSummary = summary
            AppLogger.i(LogCategory.APP, "Google 商品展示摘要, $summary", "PricingVM")
        }
    }

    /**
     * Rebuilds the whole screen from one set of inputs. It works out membership from a successful
     * usage, builds the cards, keeps the selection consistent, and assembles the rows: a spacer,
     * the benefit table, an optional status bar, and then either a notice or the grid. The
     * selection writes here trigger one more rebuild, and their equality checks stop that from
     * repeating.
     */
    private fun rebuildDerivedUi(inputs: DerivedInputs) {
        val catalogState = inputs.catalogState
        val usage = (inputs.usageState as? UsageState.Success)?.usage
        val transitionNotice = (catalogState as? SnapshotState.Success)?.snapshot?.transitionNotice
        val membership = resolveMembershipState(usage, transitionNotice)
        val cards = currentProducts(catalogState = catalogState, googlePrices = inputs.googlePrices)
        logGoogleCatalogSummaryIfNeeded(cards, membership)
        // Re-syncing before choosing a default matters. A selection that vanished is cleared
        // first, so that the default logic can replace it in the same pass.
        syncSelectedProduct(cards)
        syncDefaultSelectionIfNeeded(cards, membership)
        // Read after both syncs so that the grid and the button use the final selection.
        val selectedProduct = _selectedProduct.value

        val items = buildList<PricingUiState> {
            add(EmptyUiState)
            add(
                PricingUiState.BenefitTable(
                    quota = inputs.quotaConfig,
                    stateMessage = when (val quotaLoadState = inputs.quotaLoadState) {
                        PricingSimpleState.LOADING -> context.getString(R.string.pricing_notice_quota_loading)
                        is PricingError -> quotaLoadState.message
                        else -> null
                    }
                )
            )

            // The status bar appears only for paid members who have a non-blank title.
            // resolveMembershipState sets a title only when vip_type is 4, which is the same test
            // as isPaidMember.
            if (membership.isPaidMember && !membership.title.isNullOrBlank()) {
                add(
                    PricingUiState.StatusBar(
                        title = membership.title,
                        subtitle = membership.subtitle
                    )
                )
            }

            // Lifetime members see no plans, no notices and no grid. Their button is Share.
            if (membership.isLifetime) {
                return@buildList
            }

            when (catalogState) {
                is SnapshotLoading -> {
                    add(PricingUiState.Notice(context.getString(R.string.pricing_notice_plans_loading)))
                }

                is SnapshotState.Error -> {
                    add(PricingUiState.Notice(catalogState.message))
                }

                is SnapshotState.Success -> {
                    val gridItems = buildPricingGridItems(
                        products = cards,
                        membership = membership,
                        selectedProductId = selectedProduct?.internalProductId
                    )
                    addAll(gridItems)
                    // A successful but empty catalog, or one where every card was filtered out,
                    // gets a notice instead of a blank area.
                    if (gridItems.isEmpty()) {
                        add(PricingUiState.Notice(context.getString(R.string.pricing_notice_no_plans)))
                    }
                }
            }
        }

        _screenState.value = ScreenState(items = items)
        _actionButtonState.value = buildActionButtonState(membership, selectedProduct)
    }

    /**
     * Reloads the catalog through the repository, which updates its items flow and so the grid. On
     * Google Play it then maps each product to a billing query and drops the ones the mapping
     * returns as null. On other channels it clears the store prices. A failure is only logged, and
     * the existing catalog and prices stay in place.
     */
    internal suspend fun refreshCatalog() {
        AppLogger.i(LogCategory.NETWORK, "刷新商品目录, channel=$paymentChannel", "PricingVM")
        val result = productCatalogRepository.refreshCatalog()
        if (result.isSuccess) {
            val products = result.getOrThrow().products
            AppLogger.i(LogCategory.NETWORK, "商品目录刷新成功, count=${products.size}", "PricingVM")
            products.forEach { product ->
                AppLogger.i(
                    LogCategory.NETWORK,
                    "商品目录详情, internalProductId=${product.internalProductId}, provider=${product.provider}, providerProductId=${product.providerProductId}, basePlanId=${product.basePlanId}",
                    "PricingVM"
                )
            }
            if (paymentChannel != PaymentProvider.GOOGLE_PLAY) {
                _googlePrices.value = emptyMap()
            } else {
                val searchItems = products.mapNotNull { product ->
                    val mapped = product.toGoogleBillingProduct()
                    AppLogger.i(
                        LogCategory.NETWORK,
                        "Google 商品映射, internalProductId=${product.internalProductId}, providerProductId=${product.providerProductId} -> result=${mapped?.let { "${it.providerProductId}:${it.basePlanId}:${it.productType}" } ?: "null（已过滤）"}",
                        "PricingVM"
                    )
                    mapped
                }
                refreshGooglePrices(searchItems)
            }
        } else {
            AppLogger.e("商品目录刷新失败: ${result.exceptionOrNull()?.message}", LogCategory.NETWORK, "PricingVM", result.exceptionOrNull())
        }
    }

    /**
     * Queries store prices once for each (product ID, base plan) pair. An empty query list or a
     * failed query empties the price map, so cards fall back to UNAVAILABLE rather than showing
     * stale prices.
     */
    private suspend fun refreshGooglePrices(products: List<GoogleBillingProduct>) {
        if (products.isEmpty()) {
            AppLogger.i(LogCategory.NETWORK, "没有可用于 Google 查询的商品, 清空价格缓存", "PricingVM")
            _googlePrices.value = emptyMap()
            return
        }

        AppLogger.i(LogCategory.NETWORK, "开始刷新 Google 价格, count=${products.size}, offers=${products.joinToString { "${it.providerProductId}:${it.basePlanId ?: "-"}" }}", "PricingVM")

        val uniqueProducts = products.distinctBy { it.providerProductId to it.basePlanId }
        val pricesResult = googlePriceRepository.queryDisplayPrices(uniqueProducts)
        if (pricesResult.isSuccess) {
            val prices = pricesResult.getOrThrow()

            AppLogger.i(LogCategory.NETWORK, "Google 价格刷新成功, count=${prices.size}, keys=${prices.keys.joinToString()}", "PricingVM")
            AppLogger.i(LogCategory.NETWORK, "Google 价格刷新详情, values=${prices.values.joinToString { "${it.providerProductId}:${it.basePlanId ?: "-"}:${it.formattedPrice}:${it.priceCurrencyCode}:${it.priceAmountMicros}" }}", "PricingVM")

            _googlePrices.value = prices
        } else {
            AppLogger.e("Google 价格刷新失败: ${pricesResult.exceptionOrNull()?.message}", LogCategory.NETWORK, "PricingVM", pricesResult.exceptionOrNull())
            _googlePrices.value = emptyMap()
        }
    }

    /**
     * Shows loading, refreshes the free-quota config, and then sets EMPTY on success or a
     * PricingError on failure. The benefit table shows no message for EMPTY and shows the error
     * text otherwise. If the exception has no message, a generic string is used.
     */
    @JvmName("refreshQuotaConfig")
    internal suspend fun refreshQuotaConfig() {
        AppLogger.d(LogCategory.APP, "刷新免费额度配置", "PricingVM")
        _quotaLoadState.value = PricingSimpleState.LOADING
        val result = userBenefitRepository.refreshPricingConfig()
        if (result.isSuccess) {
            AppLogger.d(LogCategory.APP, "免费额度配置刷新成功", "PricingVM")
            _quotaLoadState.value = PricingSimpleState.EMPTY
        } else {
            AppLogger.e("免费额度配置刷新失败: ${result.exceptionOrNull()?.message}", LogCategory.APP, "PricingVM", result.exceptionOrNull())
            _quotaLoadState.value = PricingError(
                result.exceptionOrNull()?.message
                    ?: context.getString(R.string.pricing_quota_loading_failed)
            )
        }
    }

    /**
     * Membership facts derived from usage, used by every builder in the rebuild. subtitle is ""
     * when there is no usage.
     */
    data class MembershipUiState(
        val isPaidMember: Boolean,
        val isLifetime: Boolean,
        val currentPlanType: String?,
        val currentPlanFamily: BenefitTier?,
        val title: String?,
        val subtitle: String
    )

    /**
     * Decides which confirmation to show before a CREEM purchase. A lifetime target is always
     * LIFETIME. Otherwise the catalog levels of the current and target products are compared: a
     * higher target is UPGRADE and a lower one is DOWNGRADE. Equal levels, or a level that cannot
     * be found, give GENERIC.
     */
    internal fun resolveCreemPurchaseConfirmation(
        currentProductId: String?,
        targetProduct: PricingCardModel
    ): CreemPurchaseConfirmation {
        if (targetProduct.planType == "pro_lifetime") {
            return CreemPurchaseConfirmation(
                type = PurchaseType.LIFETIME
            )
        }

        val catalogMap = ProductCatalog.productsById
        val currentLevel = catalogMap[currentProductId]?.level
        val targetLevel = catalogMap[targetProduct.internalProductId]?.level
        val type = when {
            currentLevel != null && targetLevel != null && targetLevel > currentLevel -> PurchaseType.UPGRADE
            currentLevel != null && targetLevel != null && targetLevel < currentLevel -> PurchaseType.DOWNGRADE
            else -> PurchaseType.GENERIC
        }
        return CreemPurchaseConfirmation(
            type = type,
            currentPlanName = displayPlanNameForProductId(currentProductId),
            targetPlanName = targetProduct.toDisplayPlanName(),
            planLabel = targetProduct.toDisplayPlanName(),
            priceText = targetProduct.displayPrice
        )
    }

    /**
     * Only an updateBehavior of "proration-none", in any case, gives the deferred message. null
     * and any other value give the immediate one.
     */
    private fun buildCreemSwitchSuccessMessage(
        targetPlanName: String,
        updateBehavior: String?
    ): String {
        return if (updateBehavior.equals("proration-none", ignoreCase = true)) {
            context.getString(R.string.pricing_creem_switch_success_deferred, targetPlanName)
        } else {
            context.getString(R.string.pricing_creem_switch_success_immediate, targetPlanName)
        }
    }

    /**
     * Sorts purchased non-lifetime cards into active and pending. Off Google Play it returns an
     * empty state. When more than one card is active, it logs a warning and reports a conflict
     * with the first active card as current. Otherwise the current card is the single active one,
     * or failing that the first pending one.
     */
    internal fun resolveCurrentGoogleSubscriptionState(cards: List<PricingCardModel>): GoogleSubscriptionState {
        if (paymentChannel != PaymentProvider.GOOGLE_PLAY) {
            return GoogleSubscriptionState()
        }

        val purchasedProducts = cards
            .filter { it.planType != "pro_lifetime" && it.subscriptionStatus != SubscriptionStatus.NONE }

        val activeProducts = purchasedProducts.filter { it.subscriptionStatus == SubscriptionStatus.ACTIVE }
        val pendingProducts = purchasedProducts.filter { it.subscriptionStatus == SubscriptionStatus.PENDING }

        if (activeProducts.size > 1) {
            AppLogger.w(
                "检测到多个 ACTIVE Google 已购商品, products=${activeProducts.joinToString { "${it.internalProductId}:${it.subscriptionStatus}" }}",
                LogCategory.APP,
                "PricingVM"
            )
            return GoogleSubscriptionState(
                currentSubscribedProduct = activeProducts.first(),
                pendingSubscribedProducts = pendingProducts,
                hasConflict = true
            )
        }

        val currentProduct = activeProducts.firstOrNull() ?: pendingProducts.firstOrNull()
        AppLogger.i(
            LogCategory.APP,
            "当前 Google 已购商品解析结果, activeProducts=${activeProducts.joinToString { "${it.internalProductId}:${it.subscriptionStatus}" }}, pendingProducts=${pendingProducts.joinToString { "${it.internalProductId}:${it.subscriptionStatus}" }}, currentProduct=${currentProduct?.internalProductId}",
            "PricingVM"
        )
        return GoogleSubscriptionState(
            currentSubscribedProduct = currentProduct,
            pendingSubscribedProducts = pendingProducts,
            hasConflict = false
        )
    }

    /**
     * The defaults describe a plain toast with no title. emitCheckoutError sets displayType and
     * title only for ApiException.
     */
    data class CheckoutFeedback(
        val message: String,
        val displayType: String = "toast",
        val title: String? = null
    )

    /**
     * Chooses a default card only when the user has not picked one and there are cards. Lifetime
     * members get no selection. Pro Plus members are steered to lifetime first and then Pro Plus
     * monthly. Everyone else gets Pro Plus monthly first and then lifetime. In both cases the
     * first card is the last fallback.
     */
    private fun syncDefaultSelectionIfNeeded(
        items: List<PricingCardModel>,
        membership: MembershipUiState,
    ) {
        if (!hasUserSelectedProduct && items.isNotEmpty()) {
            val defaultProduct = if (membership.isLifetime) {
                null
            } else {
                when (membership.currentPlanType) {
                    "pro_plus_monthly", "pro_plus_yearly" -> {
                        items.firstOrNull { it.planType == "pro_lifetime" }
                            ?: items.firstOrNull { it.planType == "pro_plus_monthly" }
                            ?: items.firstOrNull()
                    }

                    else -> {
                        items.firstOrNull { it.planType == "pro_plus_monthly" }
                            ?: items.firstOrNull { it.planType == "pro_lifetime" }
                            ?: items.firstOrNull()
                    }
                }
            }
            // Compares by ID, not by the whole card, so a refreshed card with the same ID is not
            // written again at this point.
            if (_selectedProduct.value?.internalProductId != defaultProduct?.internalProductId) {
                _selectedProduct.value = defaultProduct
            }
        }
    }

    /**
     * Swaps the selection for the fresh card with the same ID, so prices and status stay current.
     * When that ID is no longer among the cards, it clears the selection and the user-pick flag.
     */
    private fun syncSelectedProduct(cards: List<PricingCardModel>) {
        val selectedId = _selectedProduct.value?.internalProductId ?: return
        val matchedProduct = cards.firstOrNull { it.internalProductId == selectedId }
        if (matchedProduct == null) {
            hasUserSelectedProduct = false
            _selectedProduct.value = null
            return
        }
        if (matchedProduct != _selectedProduct.value) {
            _selectedProduct.value = matchedProduct
        }
    }

    /**
     * Null usage means a non-member with no plan. Otherwise paid status and the title depend on
     * vip_type being 4, lifetime depends on the plan type, and the plan family comes from the
     * catalog tier of the plan type.
     */
    private fun resolveMembershipState(usage: UsageResponse?, transitionNotice: MembershipTransitionNotice?): MembershipUiState {
        if (usage == null) {
            return MembershipUiState(
                isPaidMember = false,
                isLifetime = false,
                currentPlanType = null,
                currentPlanFamily = null,
                title = null,
                subtitle = ""
            )
        }

        val planType = usage.currentPlanType
        val title = if (usage.vip_type == 4) {
            resolveStatusTitle(usage, planType)
        } else {
            null
        }
        val subtitle = membershipSubtitleResolver.planSubtitle(usage, transitionNotice)

        return MembershipUiState(
            isPaidMember = usage.vip_type == 4,
            isLifetime = planType == "pro_lifetime",
            currentPlanType = planType,
            currentPlanFamily = ProductCatalog.tierForKey(planType),
            title = title,
            subtitle = subtitle
        )
    }

    /**
     * Names the status by plan type first. For any other plan type it falls back to vip_sub_type,
     * where 1, 3 and 2 map to their own strings and any other value maps to a generic member
     * string.
     */
    private fun resolveStatusTitle(usage: UsageResponse, currentPlanType: String?): String {
        return when (currentPlanType) {
            "pro_lifetime" -> context.getString(R.string.pricing_status_pro_lifetime)
            "pro_plus_monthly" -> context.getString(R.string.pricing_status_pro_plus_monthly)
            "pro_plus_yearly" -> context.getString(R.string.pricing_status_pro_plus_yearly)
            "pro_monthly" -> context.getString(R.string.pricing_status_pro_monthly)
            "pro_yearly" -> context.getString(R.string.pricing_status_pro_yearly)
            else -> when (usage.vip_sub_type) {
                1 -> context.getString(R.string.pricing_status_pro_lifetime)
                3 -> context.getString(R.string.pricing_status_pro_plus_member)
                2 -> context.getString(R.string.pricing_status_pro_member)
                else -> context.getString(R.string.pricing_status_member)
            }
        }
    }

    /**
     * Prefers the formatter's label for the card's plan type and falls back to the card title when
     * there is no plan type or no label.
     */
    internal fun PricingCardModel.toDisplayPlanName(): String {
        val planType = planType
        if (planType != null) {
            val label = membershipSubtitleResolver.productLabel(planType)
            if (label != null) {
                return label
            }
        }
        return title
    }

    /**
     * Gives the string form of the channel. The when is exhaustive over the enum, so adding a
     * provider requires a new branch here.
     */
    internal fun PaymentProvider.toProviderApiValue(): String = when (this) {
        PaymentProvider.CREEM -> "creem"
        PaymentProvider.GOOGLE_PLAY -> "google_play"
    }

    fun clearPendingCreemPurchase() {
        pendingCreemPurchaseProduct = null
    }

    fun clearPendingLifetimePurchase() {
        pendingLifetimePurchaseRequest = null
    }

    /**
     * The pending card is cleared before the launch, so a second tap finds nothing and cannot
     * start a second checkout.
     */
    fun confirmPendingCreemPurchase() {
        val product = pendingCreemPurchaseProduct ?: return
        pendingCreemPurchaseProduct = null
        _checkoutState.value = CheckoutInProgress
        viewModelScope.launch {
            createCreemCheckout(product)
        }
    }

    /**
     * The request is cleared before emitting, so only one purchase request is sent for each
     * confirmation.
     */
    fun confirmPendingLifetimePurchase() {
        val request = pendingLifetimePurchaseRequest ?: return
        pendingLifetimePurchaseRequest = null
        viewModelScope.launch {
            _googlePurchaseRequests.emit(request)
        }
    }

    /**
     * Resets only a ready state, so a checkout that is already in progress or idle is not
     * overwritten.
     */
    fun consumeCheckoutReady() {
        if (_checkoutState.value is CheckoutState.CheckoutReady) {
            _checkoutState.value = CheckoutIdle
        }
    }

    fun loadProducts() {
        AppLogger.i(LogCategory.APP, "loadProducts 手动触发", "PricingVM")
        viewModelScope.launch {
            refreshCatalog()
        }
    }

    /**
     * Runs once for each ViewModel. The three refreshes are launched separately and run
     * concurrently, with no set finishing order, and each one updates its own flow.
     */
    fun loadScreenData() {
        if (hasStartedLoading) {
            return
        }
        hasStartedLoading = true
        AppLogger.i(LogCategory.APP, "loadScreenData, channel=$paymentChannel", "PricingVM")
        viewModelScope.launch {
            refreshCatalog()
        }
        viewModelScope.launch {
            refreshQuotaConfig()
        }
        viewModelScope.launch {
            userBenefitRepository.refreshPricingConfig()
        }
    }

    /**
     * Starts checkout for a product ID and is ignored while another checkout is in progress. The
     * current selection is reused when its ID matches, otherwise the ID is looked up among the
     * visible cards. An unknown ID emits a checkout-failed error. Checkout is marked in progress
     * before runPricingPreflight runs.
     */
    fun selectProduct(internalProductId: String) {
        if (_checkoutState.value is CheckoutInProgress) {
            return
        }
        val product = _selectedProduct.value?.takeIf { it.internalProductId == internalProductId }
            ?: currentProducts().firstOrNull { it.internalProductId == internalProductId }
        AppLogger.i(
            LogCategory.APP,
            "开始结算, internalProductId=$internalProductId, resolvedProduct=${product?.internalProductId}, channel=$paymentChannel",
            "PricingVM"
        )
        if (product == null) {
            viewModelScope.launch {
                _checkoutErrors.emit(CheckoutFeedback(context.getString(R.string.pricing_error_checkout_failed)))
            }
            return
        }
        _checkoutState.value = CheckoutInProgress
        viewModelScope.launch {
            runPricingPreflight(product)
        }
    }

    /**
     * A null card is ignored. A real pick sets the user-pick flag, so later rebuilds keep this
     * choice instead of applying a default.
     */
    fun selectProductLocal(product: PricingCardModel?) {
        if (product != null) {
            AppLogger.i(
                LogCategory.APP,
                "本地选择商品, internalProductId=${product.internalProductId}, providerProductId=${product.providerProductId}, basePlanId=${product.basePlanId}, displayPrice=${product.displayPrice}, priceSource=${product.priceSource}",
                "PricingVM"
            )
            hasUserSelectedProduct = true
            _selectedProduct.value = product
        }
    }

    /**
     * Only the ready state is declared here. The idle and in-progress values used above are
     * declared elsewhere.
     */
    sealed class CheckoutState {
        data class CheckoutReady(
            val checkoutUrl: String,
            val checkoutId: String,
            val requestId: String
        ) : CheckoutState()
    }

    data class LifetimePurchaseConfirmation(
        val currentPlanName: String
    )

    /**
     * Besides type, every field defaults to null. The LIFETIME confirmation sets only the type.
     */
    data class CreemPurchaseConfirmation(
        @JvmField
        val type: PurchaseType,
        @JvmField
        val currentPlanName: String? = null,
        val targetPlanName: String? = null,
        @JvmField val planLabel: String? = null,
        @JvmField val priceText: String? = null
    )

    data class ActionButtonState(
        val text: String,
        val enabled: Boolean,
        val isShareAction: Boolean
    )

    /**
     * 页面重建所需的 5 路输入。
     */
    data class DerivedInputs(
        val usageState: UsageState,
        val catalogState: SnapshotState,
        val quotaConfig: PricingBenefitConfig?,
        val googlePrices: Map<GoogleOfferKey, GooglePriceSnapshot>,
        val quotaLoadState: PricingState
    )

    /**
     * 把当前 Google 已购商品列表解释成页面可消费的归类结果。
     */
    data class GoogleSubscriptionState(
        val currentSubscribedProduct: PricingCardModel? = null,
        val pendingSubscribedProducts: List<PricingCardModel> = emptyList(),
        val hasConflict: Boolean = false
    ) {
        // The preflight's names for the two fields.
        val currentProduct get() = currentSubscribedProduct
        val pendingProducts get() = pendingSubscribedProducts
    }

    /**
     * One grid cell before pairing. labelIconResId is non-null only on the first card of each
     * billing group.
     */
    data class GridDisplayItem(
        val product: PricingCardModel,
        @DrawableRes val labelIconResId: Int?
    )

    /**
     * Ordered rows for the screen. It is empty until the first rebuild.
     */
    data class ScreenState(
        val items: List<PricingUiState> = emptyList()
    )
}
