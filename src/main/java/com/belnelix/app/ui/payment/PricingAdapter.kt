/*
 * Renders a pricing screen as a RecyclerView list built from the items list of PricingUiState
 * values: a header with a close button, a subscription status bar, a benefit comparison table,
 * two-column plan card grids, section titles and notices. getItemViewType maps each state class to
 * a view type, and onCreateViewHolder inflates the matching binding. onBindViewHolder then casts
 * the item back to the class that its type implies and fills the holder. Both grid states share
 * PricingCardHolder, which lays out two plan columns and builds a styled price string. Tapping the
 * header's close button calls listener, and tapping a plan card passes that card's
 * PricingCardModel to dataSource.
 */
package com.belnelix.app.ui.payment

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ScaleXSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.ItemPricingBenefitTableBinding
import com.belnelix.app.direct.databinding.ItemPricingHeaderBinding
import com.belnelix.app.direct.databinding.ItemPricingNoticeBinding
import com.belnelix.app.direct.databinding.ItemPricingSectionTitleBinding
import com.belnelix.app.direct.databinding.ItemPricingStatusBarBinding
import app.ui.binding.PricingGridItemBinding
import com.belnelix.app.domain.benefit.BenefitTier
import com.belnelix.app.domain.benefit.BillingInterval
import com.belnelix.app.domain.benefit.PricingBenefitConfig
import com.belnelix.app.domain.benefit.PricingCardModel
import com.belnelix.app.domain.benefit.ProductCatalog
import com.belnelix.app.domain.benefit.SubscriptionStatus
import kotlin.math.roundToInt

/**
 * listener runs when the header's close button is tapped. dataSource receives the model of
 * whichever plan card is tapped.
 */
class PricingAdapter(
    @JvmField val listener: () -> Unit,
    private val dataSource: (PricingCardModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids must stay distinct. MonthlyGrid and MixedGrid keep separate ids even though
     * onCreateViewHolder builds the same holder class for both.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_STATUS_BAR = 1
        private const val TYPE_BENEFIT_TABLE = 2
        private const val TYPE_PLAN_SUMMARY = 3
        private const val TYPE_PRICING_CARD = 4
        private const val TYPE_SECTION_TITLE = 6
        private const val TYPE_NOTICE = 7
        /**
         * Matches a run of digits, optionally followed by groups of a dot or comma and more
         * digits. So "1,299.00" is one match, while in "9." only "9" matches.
         */
        private val NUMBER_PATTERN = "\\d+(?:[.,]\\d+)*".toRegex()
    }

    /**
     * getItemCount, getItemViewType and onBindViewHolder all read this list directly, so a
     * position's view type and its bound data come from the same list.
     */
    var items: List<PricingUiState> = emptyList()

    /**
     * Formats a usage count for a table cell. -1 gives the unlimited text, and any other nonzero
     * count, such as 5, is passed as "5" with the times unit to the quota string. Both null and 0
     * fall through to an em dash.
     */
    private fun formatCount(count: Int?, context: Context): String {
        if (count != null) {
            if (count == -1) {
                return context.getString(R.string.pricing_benefit_unlimited)
            }
            if (count != 0) {
                return context.getString(
                    R.string.settings_benefit_quota_with_unit,
                    count.toString(),
                    context.getString(R.string.settings_benefit_quota_unit_times)
                )
            }
        }
        return "\u2014"
    }

    /**
     * Uses the same scheme for minute quotas. null and 0.0 give an em dash, and -1.0 gives the
     * unlimited text. Any other value is truncated toward zero by toLong, so 12.9 shows as 12.
     */
    private fun formatMinutes(minutes: Double?, context: Context): String {
        if (minutes == null) {
            return "\u2014"
        }
        if (minutes == -1.0) {
            return context.getString(R.string.pricing_benefit_unlimited)
        }
        if (minutes == 0.0) {
            return "\u2014"
        }
        return context.getString(
            R.string.settings_benefit_quota_with_unit,
            minutes.toLong().toString(),
            context.getString(R.string.settings_benefit_quota_unit_minutes)
        )
    }

    override fun getItemCount(): Int = items.size

    /**
     * This when is an expression with no else branch, so it must cover every state type;
     * EmptyUiState rows are drawn as the header.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is EmptyUiState -> TYPE_HEADER
            is PricingUiState.StatusBar -> TYPE_STATUS_BAR
            is PricingUiState.BenefitTable -> TYPE_BENEFIT_TABLE
            is PricingUiState.MonthlyGrid -> TYPE_PLAN_SUMMARY
            is PricingUiState.MixedGrid -> TYPE_PRICING_CARD
            is PricingUiState.SectionTitle -> TYPE_SECTION_TITLE
            is PricingUiState.Notice -> TYPE_NOTICE
        }
    }

    /**
     * The else branch is reached only by a view type id outside the constants above.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            TYPE_HEADER -> {
                val binding = ItemPricingHeaderBinding.inflate(inflater, parent, false)
                HeaderHolder(binding)
            }

            TYPE_STATUS_BAR -> {
                val binding = ItemPricingStatusBarBinding.inflate(inflater, parent, false)
                StatusBarHolder(binding)
            }

            TYPE_BENEFIT_TABLE -> {
                val binding = ItemPricingBenefitTableBinding.inflate(inflater, parent, false)
                BenefitTableHolder(binding)
            }

            // Both grid types get a PricingCardHolder, and onBindViewHolder tells them apart by
            // the item's class.
            TYPE_PLAN_SUMMARY, TYPE_PRICING_CARD -> {
                val binding = PricingGridItemBinding.inflate(inflater, parent)
                PricingCardHolder(binding)
            }

            TYPE_SECTION_TITLE -> {
                val binding = ItemPricingSectionTitleBinding.inflate(inflater, parent, false)
                SectionTitleHolder(binding)
            }

            TYPE_NOTICE -> {
                val binding = ItemPricingNoticeBinding.inflate(inflater, parent, false)
                NoticeHolder(binding)
            }

            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val resources = holder.itemView.resources
        // The row at position 1 gets a negative top margin, which pulls it up to overlap the row
        // above by pricing_benefit_table_overlap. Every other row is reset to 0, because holders
        // are recycled and would otherwise keep the overlap from an earlier position.
        val topMargin = if (position == 1) {
            -resources.getDimensionPixelSize(R.dimen.pricing_benefit_table_overlap)
        } else {
            0
        }
        (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
            this.topMargin = topMargin
            // Assigning layoutParams again requests a layout, so the changed margin takes effect.
            holder.itemView.layoutParams = this
        }
        val item = items[position]

        // Each cast below relies on getItemViewType having chosen this holder's type from the same
        // item. A mismatch would throw ClassCastException.
        when (holder) {
            is HeaderHolder -> {}
            is StatusBarHolder -> {
                item as PricingUiState.StatusBar
                val binding = holder.binding
                binding.tvStatusTitle.text = item.title
                binding.tvStatusSubtitle.text = item.subtitle
                // A blank subtitle collapses the line instead of leaving an empty gap.
                binding.tvStatusSubtitle.isGone = item.subtitle.isBlank()
            }

            is BenefitTableHolder -> {
                item as PricingUiState.BenefitTable
                // When quota is null, every cell below shows an em dash, because both formatters
                // turn a null value into one.
                val config: PricingBenefitConfig? = item.quota
                val state = item.stateMessage
                val binding = holder.binding
                val context = binding.root.context

                // The transcription rows show minutes through formatMinutes, and the count rows
                // further down show numbers of summaries through formatCount.
                binding.tvFreeTranscription.text =
                    formatMinutes(config?.freeLocalTranscriptionMinutes, context)
                binding.tvProTranscription.text =
                    formatMinutes(config?.proLocalTranscriptionMinutes, context)
                binding.tvProPlusTranscription.text =
                    formatMinutes(config?.proPlusLocalTranscriptionMinutes, context)
                binding.tvFreeSummary.text =
                    formatMinutes(config?.freeCloudTranscriptionMinutes, context)
                binding.tvProSummary.text =
                    formatMinutes(config?.proCloudTranscriptionMinutes, context)
                binding.tvProPlusSummary.text =
                    formatMinutes(config?.proPlusCloudTranscriptionMinutes, context)
                binding.tvFreeNotes.text = formatCount(config?.freeLocalSummaryCount, context)
                binding.tvFreeSummaryCount.text = formatCount(config?.freeCloudSummaryCount, context)
                binding.tvProSummaryCount.text = formatCount(config?.proCloudSummaryCount, context)
                binding.tvProPlusSummaryCount.text =
                    formatCount(config?.proPlusCloudSummaryCount, context)
                // The state message row is collapsed when it has no text and shown with the text
                // otherwise.
                if (state.isNullOrBlank()) {
                    binding.tvTableState.isGone = true
                } else {
                    binding.tvTableState.isVisible = true
                    binding.tvTableState.text = state
                }
            }

            is PricingCardHolder -> {
                // MonthlyGrid binds with no label icons and the default zero discounts, so no
                // discount tag can appear. MixedGrid supplies icons and a discount for each
                // column. The else branch does nothing, since only the two grid types are given
                // this holder.
                when (item) {
                    is PricingUiState.MonthlyGrid -> {
                        holder.bindPlans(
                            leftIconResId = null,
                            rightIconResId = null,
                            left = item.pro,
                            right = item.proPlus,
                            selectedId = item.selectedId
                        )
                    }

                    is PricingUiState.MixedGrid -> {
                        holder.bindPlans(
                            leftIconResId = item.leftLabelIconResId,
                            rightIconResId = item.rightLabelIconResId,
                            left = item.left,
                            right = item.right,
                            selectedId = item.selectedId,
                            leftDiscount = item.leftDiscount,
                            rightDiscount = item.rightDiscount
                        )
                    }

                    else -> Unit
                }
            }

            is SectionTitleHolder -> {
                item as PricingUiState.SectionTitle
                val binding = holder.binding
                binding.ivSectionTitle.setImageResource(item.iconResId)
                binding.ivSectionTitle.contentDescription =
                    binding.root.context.getString(item.contentDescriptionResId)
            }

            is NoticeHolder -> {
                item as PricingUiState.Notice
                holder.binding.tvNotice.text = item.message
            }
        }
    }

    /**
     * HeaderHolder is an inner class so its click handler can call the adapter's listener. The
     * handler is wired once here, because the header shows no data from the item.
     */
    inner class HeaderHolder(
        binding: ItemPricingHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.btnClose.setOnClickListener { listener() }
        }
    }

    inner class StatusBarHolder(
        val binding: ItemPricingStatusBarBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class BenefitTableHolder(
        val binding: ItemPricingBenefitTableBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class PricingCardHolder(val binding: PricingGridItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Binds the left and right plan columns of one grid row. It first works out the layout
         * decisions that depend on both columns, so the two columns stay aligned.
         */
        fun bindPlans(
            leftIconResId: Int?,
            rightIconResId: Int?,
            left: PricingCardModel?,
            right: PricingCardModel?,
            selectedId: String?,
            leftDiscount: Int = 0,
            rightDiscount: Int = 0
        ) {
            // True when only the right plan is LIFETIME, which gives the left column the alternate
            // label margin; a missing left model counts as not LIFETIME. originalCurrency below is
            // the mirror case for the right column.
            val discountCurrency = left?.billingPeriod != BillingInterval.LIFETIME &&
                    right?.billingPeriod == BillingInterval.LIFETIME
            val originalCurrency = right?.billingPeriod != BillingInterval.LIFETIME &&
                    left?.billingPeriod == BillingInterval.LIFETIME
            // responsePayload is the left icon if there is one, else the right icon.
            // subscribedChallenge says whether either column has an icon at all.
            val responsePayload = leftIconResId ?: rightIconResId
            val subscribedChallenge = leftIconResId != null || rightIconResId != null

            // When only one column has an icon, the other column gets hideIcon so its label keeps
            // the same space while invisible. For example, a left icon with a null right icon
            // makes the right label hold the left icon but stay invisible.
            bindPlanColumn(
                binding.labelOne,
                binding.cardOne,
                binding.badgeOne,
                binding.discountOne,
                binding.titleOne,
                binding.gemOne,
                binding.subtitleOne,
                binding.priceOne,
                left,
                selectedId,
                iconResId = leftIconResId,
                fallbackIconResId = responsePayload,
                hideIcon = subscribedChallenge && leftIconResId == null,
                hasLifetimePeer = discountCurrency,
                discount = leftDiscount
            )
            bindPlanColumn(
                binding.labelTwo,
                binding.cardTwo,
                binding.badgeTwo,
                binding.discountTwo,
                binding.titleTwo,
                binding.gemTwo,
                binding.subtitleTwo,
                binding.priceTwo,
                right,
                selectedId,
                iconResId = rightIconResId,
                fallbackIconResId = responsePayload,
                hideIcon = subscribedChallenge && rightIconResId == null,
                hasLifetimePeer = originalCurrency,
                discount = rightDiscount
            )
        }

        /**
         * Fills one column. It positions and shows the label icon, and then, if a model is
         * present, sets the title and tier styling, the subtitle, a sized price, the selection
         * background, the click handler, the status badge and the discount tag.
         */
        fun bindPlanColumn(
            label: ImageView,
            card: View,
            badge: TextView,
            discountLabel: TextView,
            title: TextView,
            gem: ImageView,
            subtitle: TextView,
            price: TextView,
            model: PricingCardModel?,
            selectedId: String?,
            iconResId: Int?,
            fallbackIconResId: Int?,
            hideIcon: Boolean,
            hasLifetimePeer: Boolean,
            discount: Int
        ) {
            val resources = label.resources
            // The label's top margin uses a separate dimension when the other column is a LIFETIME
            // plan.
            val labelTopMargin = resources.getDimensionPixelSize(
                if (hasLifetimePeer) R.dimen.pricing_grid_label_top_margin_with_lifetime_peer
                else R.dimen.pricing_grid_label_top_margin
            )
            (label.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = labelTopMargin
                label.layoutParams = this
            }
            when {
                // The label takes one of three states. With its own icon, the icon is shown. With
                // hideIcon, the shared fallback image is set but kept invisible, so the label
                // still takes the same height as its peer's. Otherwise the image is cleared and
                // the view collapsed.
                iconResId != null -> {
                    label.setImageResource(iconResId)
                    label.isVisible = true
                }

                hideIcon -> {
                    fallbackIconResId?.let(label::setImageResource)
                    label.isInvisible = true
                }

                else -> {
                    label.setImageDrawable(null)
                    label.isGone = true
                }
            }
            // A missing plan leaves the card invisible rather than gone, so its space is kept and
            // the other column does not shift. The badge and discount tag are hidden, and nothing
            // else is bound for this column.
            if (model == null) {
                card.isInvisible = true
                badge.isGone = true
                discountLabel.isGone = true
                return
            }

            val status = model.subscriptionStatus
            val subtitleText = model.subtitle
            card.isVisible = true
            title.text = model.title
            // Only the PRO_PLUS tier gets the special title colour and the gem icon. Every other
            // tier gets a white title and no gem.
            val tier = ProductCatalog.tierForKey(model.planType)
            val titleColor = if (tier == BenefitTier.PRO_PLUS) {
                R.color.pricing_card_title_pro_plus
            } else {
                R.color.white
            }
            title.setTextColor(ContextCompat.getColor(card.context, titleColor))
            gem.isVisible = tier == BenefitTier.PRO_PLUS
            subtitle.text = subtitleText
            // The subtitle is shown only when it is non-null and not blank.
            subtitle.isVisible = subtitleText?.isNotBlank() == true
            val context = card.context
            val amount = model.displayPrice ?: "-"
            val currency = model.displayCurrency
            // A bare number gets the currency prefixed; a missing price stays "-"
            val formattedAmount = if (
                model.displayPrice != null &&
                amount.all { it.isDigit() || it == '.' }
            ) {
                // For example, "9.99" with "$" becomes "$9.99", while "US$9.99" contains a
                // non-digit and is left as it is.
                currency + amount
            } else {
                amount
            }
            // Monthly and yearly prices are wrapped in their per-period strings. Any other period,
            // such as LIFETIME, shows the amount alone.
            val localizedPrice = when (model.billingPeriod) {
                BillingInterval.MONTHLY -> {
                    context.getString(R.string.pricing_price_per_month, formattedAmount)
                }

                BillingInterval.YEARLY -> {
                    context.getString(R.string.pricing_price_per_year, formattedAmount)
                }

                else -> formattedAmount
            }
            // Separate a currency sign glued to the number and remember where the space went
            val currencySpacedPrice: Pair<String, Int?> = NUMBER_PATTERN.find(localizedPrice)?.let { match ->
                val numberStart = match.range.first
                // getOrNull gives null when the number starts the string. That case is treated
                // like a preceding space, and no change is made.
                val beforeNumber = localizedPrice.getOrNull(numberStart - 1)
                if (beforeNumber == null || beforeNumber.isWhitespace() || beforeNumber.isDigit()) {
                    Pair(localizedPrice, null)
                } else {
                    // For example, in "$9.99/month" the number starts at index 1, right after '$'.
                    // The text becomes "$ 9.99/month", and index 1, now the inserted space, is
                    // returned so the space can be narrowed below.
                    Pair(
                        buildString(localizedPrice.length + 1) {
                            append(localizedPrice, 0, numberStart)
                            append(' ')
                            append(localizedPrice, numberStart, localizedPrice.length)
                        },
                        numberStart
                    )
                }
            } ?: Pair(localizedPrice, null)
            // Enlarge the number, shrink the rest and narrow the inserted space
            val text: CharSequence =
                NUMBER_PATTERN.find(currencySpacedPrice.first)?.groupValues?.firstOrNull()?.let {
                    // indexOf finds the first occurrence, which is where the leftmost match
                    // starts, so start equals the match position.
                    val start = currencySpacedPrice.first.indexOf(it)
                    if (start < 0) return@let null
                    val end = start + it.length
                    val displayMetrics = context.resources.displayMetrics
                    // Both sizes are converted from sp to pixels with the display metrics, so they
                    // follow the user's font scale.
                    val smallSize =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            12f,
                            displayMetrics
                        ).roundToInt()
                    val largeSize =
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            22.7f,
                            displayMetrics
                        ).roundToInt()
                    // The spans are set in this order: 12sp over the whole text, 22.7sp over the
                    // number, and half width on the inserted space. For "$ 9.99/month", that is 0
                    // to 12 small, 2 to 6 large and 1 to 2 narrowed.
                    SpannableString(currencySpacedPrice.first).apply {
                        setSpan(
                            AbsoluteSizeSpan(smallSize),
                            0,
                            length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            AbsoluteSizeSpan(largeSize),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        currencySpacedPrice.second?.let { separatorIndex ->
                            setSpan(
                                ScaleXSpan(0.5f),
                                separatorIndex,
                                separatorIndex + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                } ?: currencySpacedPrice.first
            // When no number is found, as with "-", the price is shown as plain text with no
            // spans.
            price.text = text
            // The card gets the selected background only when its internalProductId equals
            // selectedId.
            card.setBackgroundResource(
                if (model.internalProductId == selectedId) {
                    R.drawable.bg_pricing_card_selected
                } else {
                    R.drawable.bg_pricing_card
                }
            )
            // The click handler is replaced on every bind, so a recycled card reports the model it
            // currently shows.
            card.setOnClickListener { dataSource(model) }

            // ACTIVE and PENDING each show their own badge text, and NONE collapses the badge.
            when (status) {
                SubscriptionStatus.ACTIVE -> {
                    badge.text = badge.context.getString(R.string.pricing_badge_current)
                    badge.isVisible = true
                }

                SubscriptionStatus.NONE -> {
                    badge.isGone = true
                }

                SubscriptionStatus.PENDING -> {
                    badge.text = badge.context.getString(R.string.pricing_badge_pending)
                    badge.isVisible = true
                }
            }

            // The discount tag needs both a positive percentage and a NONE status. For example, a
            // discount of 20 stays hidden for an ACTIVE plan, while 20 with NONE is formatted
            // through pricing_discount_percent and shown.
            if (discount > 0 && status == SubscriptionStatus.NONE) {
                discountLabel.text = card.context.getString(
                    R.string.pricing_discount_percent,
                    discount
                )
                discountLabel.isVisible = true
            } else {
                discountLabel.isGone = true
            }
        }
    }

    inner class SectionTitleHolder(
        val binding: ItemPricingSectionTitleBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class NoticeHolder(
        val binding: ItemPricingNoticeBinding
    ) : RecyclerView.ViewHolder(binding.root)
}
