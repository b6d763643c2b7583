/*
 * Builds the one-line plan subtitle for a usage response, choosing a free, trial, lifetime,
 * switch, renewal or expiration message from vip_type and an optional transition notice. All
 * user-facing text comes through the Strings functions. The injected constructor binds those
 * functions to Android string resources, while the primary constructor accepts plain functions and
 * a chosen zone. Dates come either from the response's own formatted getters or from parsing raw
 * timestamps into ISO local dates in zone.
 */
package com.belnelix.app.domain.benefit

import android.content.Context
import com.belnelix.app.R
import com.belnelix.app.network.model.UsageResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import javax.inject.Inject

/**
 * zone defaults to the device's zone, so the same instant can give different dates on different
 * devices; pass a fixed zone for repeatable output.
 */
class PlanSubtitleFormatter(
    private val strings: Strings,
    private val zone: ZoneId = ZoneId.systemDefault(),
) {
    /**
     * Holds the lookup key of the plan after the notice, with its effective date already
     * formatted; it is built only when both values are known.
     */
    private data class TransitionInfo(
        val nextPlan: String,
        val nextDate: String,
    )

    /**
     * Produces yyyy-MM-dd text with no time or offset.
     */
    private val formatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    /**
     * Each entry is a function rather than a fixed string, so text is produced at call time and
     * the injected constructor resolves resources on every call.
     */
    data class Strings(
        val freeSubtitle: (detail: String) -> String,
        val trialSubtitle: (date: String) -> String,
        val lifetimeSubtitle: () -> String,
        val switchSubtitle: (date: String, plan: String) -> String,
        val renewalSubtitle: (date: String) -> String,
        val expirationSubtitle: (date: String) -> String,
        val proMonthlyName: () -> String,
        val proYearlyName: () -> String,
        val proPlusMonthlyName: () -> String,
        val proPlusYearlyName: () -> String,
        val lifetimeName: () -> String,
        val unknownPlanName: () -> String,
    )

    /**
     * Hilt uses this constructor; the lambdas capture the application context, and zone stays at
     * the system default.
     */
    @Inject
    constructor(@ApplicationContext context: Context) : this(
        Strings(
            freeSubtitle = { detail -> context.getString(R.string.membership_plan_free_subtitle_detail, detail) },
            trialSubtitle = { date -> context.getString(R.string.membership_plan_trial_subtitle, date) },
            lifetimeSubtitle = { context.getString(R.string.membership_plan_lifetime_subtitle) },
            switchSubtitle = { date, plan -> context.getString(R.string.membership_plan_switch_subtitle, date, plan) },
            renewalSubtitle = { date -> context.getString(R.string.membership_plan_renewal_subtitle, date) },
            expirationSubtitle = { date -> context.getString(R.string.membership_plan_expiration_subtitle, date) },
            proMonthlyName = { context.getString(R.string.membership_plan_name_pro_monthly) },
            proYearlyName = { context.getString(R.string.membership_plan_name_pro_yearly) },
            proPlusMonthlyName = { context.getString(R.string.membership_plan_name_pro_plus_monthly) },
            proPlusYearlyName = { context.getString(R.string.membership_plan_name_pro_plus_yearly) },
            lifetimeName = { context.getString(R.string.membership_plan_name_lifetime) },
            unknownPlanName = { context.getString(R.string.membership_plan_name_unknown) },
        ),
    )

    /**
     * Maps the five known product ids to display names; any other id, including null, gets the
     * unknown plan name.
     */
    internal fun productLabel(productId: String?): String = when (productId) {
        "pro_monthly" -> strings.proMonthlyName()
        "pro_yearly" -> strings.proYearlyName()
        "pro_plus_monthly" -> strings.proPlusMonthlyName()
        "pro_plus_yearly" -> strings.proPlusYearlyName()
        "pro_lifetime" -> strings.lifetimeName()
        else -> strings.unknownPlanName()
    }

    /**
     * Tries three sources in order: the formatted expiration, then expirationDate, then parsing
     * expiration_time; all blank or unparsable gives an empty string.
     */
    private fun expirationText(response: UsageResponse): String {
        // ifBlank treats whitespace-only text as missing, so such text moves on to expirationDate.
        val expiration = response.getExpirationTimeFormatted().ifBlank { response.expirationDate.orEmpty() }
        if (expiration.isNotBlank()) return expiration
        return formatIsoDate(response.expiration_time).orEmpty()
    }

    /**
     * Parses an ISO-8601 instant and formats it as a date in [zone].
     * Returns null when the input is blank or cannot be parsed.
     */
    private fun formatIsoDate(timestamp: String?): String? {
        // Null and blank input return null before any parse is attempted.
        if (timestamp.isNullOrBlank()) return null
        // runCatching turns a malformed instant, which makes Instant.parse throw, into null.
        return runCatching {
            Instant.parse(timestamp)
                .atZone(zone)
                .toLocalDate()
                .format(formatter)
        }.getOrNull()
    }

    /**
     * vip_type selects the branch: 1 is free, 2 or 3 is trial, 4 is paid, and any other value
     * gives an empty string.
     */
    fun planSubtitle(
        response: UsageResponse,
        transitionNotice: MembershipTransitionNotice?,
    ): String {
        // A null vip_type is treated as 1, so missing data shows the free subtitle.
        return when (response.vip_type ?: 1) {
            1 -> {
                // Prefers the preformatted reset date and falls back to parsing next_reset_date;
                // if both fail, an empty detail is still passed in.
                val nextReset = response.getNextResetDateFormatted()
                    .ifBlank { formatIsoDate(response.next_reset_date).orEmpty() }
                strings.freeSubtitle(nextReset)
            }
            2, 3 -> {
                strings.trialSubtitle(expirationText(response))
            }
            4 -> {
                val currentPlan = response.currentPlanProductId
                // Lifetime returns before the notice is read, so no notice can change its
                // subtitle.
                if (currentPlan == "pro_lifetime") {
                    return strings.lifetimeSubtitle()
                }
                // A notice is used only when its source plan matches the current plan or when
                // either side is null; otherwise it is ignored.
                val transition = transitionNotice?.let { notice ->
                    val noticePlan = ProductCatalog.lookupKeyForProductId(notice.fromProductId)
                    if (noticePlan == null || currentPlan == null || noticePlan == currentPlan) {
                        // effectiveAt must be a positive epoch-millisecond value; null, zero,
                        // negative or out-of-range values give null and drop the notice.
                        val dateText = notice.effectiveAt
                            ?.takeIf { it > 0L }
                            ?.let { effectiveAt ->
                                runCatching {
                                    Instant.ofEpochMilli(effectiveAt)
                                        .atZone(zone)
                                        .toLocalDate()
                                        .format(formatter)
                                }.getOrNull()
                            }
                        // return@let exits only the let lambda, so transition becomes null while
                        // planSubtitle carries on.
                        if (dateText == null) return@let null
                        // Only switch and renew types, matched case-insensitively, give a next
                        // plan; other types, or a toProductId with no lookup key, drop the notice.
                        val nextPlan = when (notice.type.lowercase()) {
                            "switch", "renew" -> ProductCatalog.lookupKeyForProductId(notice.toProductId)
                            else -> null
                        } ?: return@let null
                        TransitionInfo(
                            nextPlan = nextPlan,
                            nextDate = dateText,
                        )
                    } else {
                        null
                    }
                }
                // Example: with current pro_monthly, a notice to pro_yearly gives the switch text
                // with the yearly name, and a notice to pro_monthly gives the renewal text.
                if (transition != null && transition.nextPlan != currentPlan) {
                    strings.switchSubtitle(transition.nextDate, productLabel(transition.nextPlan))
                } else if (transition != null && transition.nextPlan == currentPlan) {
                    strings.renewalSubtitle(transition.nextDate)
                } else {
                    // With no usable notice, this shows the expiration from expirationText, which
                    // may be empty.
                    strings.expirationSubtitle(expirationText(response))
                }
            }
            else -> ""
        }
    }
}
