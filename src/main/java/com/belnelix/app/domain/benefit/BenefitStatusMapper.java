/*
 * Turns a recording and the current usage state into two gating results, one for transcription
 * (UsageLimit2) and one for cloud summaries (CloudStatus), along with remaining-allowance counts
 * and user-facing messages. The static resolvers depend only on their arguments. A
 * UsageState.Success is wrapped in UsageBenefits and checked against VIP status and quotas, while
 * companion, loading and error states short-circuit to fixed results. The two describe methods
 * then turn those results into localized strings through the injected context, returning null for
 * the unblocked results Unlimited and CloudLoading.
 */
package com.belnelix.app.domain.benefit;

import android.content.Context;


import com.belnelix.app.data.local.database.RecordingEntity;
import com.belnelix.app.data.local.database.TranscriptionMethod;
import com.belnelix.app.data.local.database.TranscriptionStatus;
import com.belnelix.app.data.repository.UsageLoading;
import com.belnelix.app.data.repository.UsageState;
import com.belnelix.app.data.repository.UsageStateCompanion;
import com.belnelix.app.direct.R;
import com.belnelix.app.network.model.UsageResponse;

import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;
import com.belnelix.app.core.LocalizedStrings;

public final class BenefitStatusMapper {

    /**
     * Application context injected by Hilt; it is read only by the describe methods, to look up
     * strings.
     */
    public final Context context;

    @Inject
    public BenefitStatusMapper(@ApplicationContext Context context) {
        this.context = context;
    }

    /**
     * Works in two stages: it first picks a BenefitEvent case from VIP status, quota and recording
     * length, then maps that case to a UsageLimit2. Unlimited means transcription may proceed.
     */
    public static UsageLimit2 resolveTranscriptionState(RecordingEntity recording, UsageState usageState,
                                                        BenefitGuardConfig plan) {
        boolean isSuccess = usageState instanceof UsageState.Success;
        UsageState.Success success = isSuccess ? (UsageState.Success) usageState : null;
        UsageResponse response = success != null ? success.getUsage() : null;
        UsageBenefits plan2 = response != null ? new UsageBenefits(response) : null;
        // Divides the raw duration by 60000, so 90000 becomes 1.5 minutes.
        float durationMins = recording.getDuration() / 60_000f;
        // Falls back to a 60-minute limit when no plan config is given.
        double limitMins = plan != null ? plan.freeTranscriptionLimitMinutes : 60.0d;
        // Every method other than LOCAL, including null, takes the cloud branch below.
        boolean isCloudRuntime = recording.getTranscriptionMethod() != TranscriptionMethod.LOCAL;

        // These state checks run before any Success data is used, so a companion or loading state
        // never reaches the quota logic.
        if (usageState instanceof UsageStateCompanion) return NotEligible.INSTANCE;
        if (usageState instanceof UsageLoading || usageState instanceof UsageState.Error) return Unavailable.INSTANCE;
        if (!isSuccess) {
            throw new kotlin.NoWhenBranchMatchedException();
        }

        BenefitEvent transitionCase;
        // plan2 is null only when a Success carried no usage; the null case then falls through to
        // Unavailable at the end.
        if (plan2 == null) transitionCase = null;
        else {
            UsageResponse usage2 = plan2.usage;
            if (!plan2.isVip()) transitionCase = BenefitSheet.INSTANCE;
            else {
                Integer vipType = usage2.getVip_type();
                // A missing vip type counts as 0 here. With vip type 1 and the default 60-minute
                // limit, a 60-minute recording already returns AudioTooLong(60), because the
                // comparison is >=.
                if ((vipType != null ? vipType : 0) == 1 && durationMins >= limitMins) transitionCase = BenefitNotice.INSTANCE;
                else if (isCloudRuntime) {
                    // Cloud path: the quota comes from resolveBenefit(). An unavailable quota maps
                    // to BenefitAction, which lets transcription through.
                    BenefitQuota quota = plan2.resolveBenefit();
                    if (quota instanceof UnlimitedQuota) transitionCase = BenefitDialog.INSTANCE;
                    else if (quota instanceof UnavailableQuota) transitionCase = BenefitAction.INSTANCE;
                    else if (quota instanceof UsageLimit q) {
                        // With remaining() at 10, a 12-minute recording gives BenefitToast
                        // (blocked), while an exactly 10-minute one gives BenefitAction, because
                        // the test is strictly greater.
                        if (q.used >= q.quota) transitionCase = BenefitPrompt.INSTANCE;
                        else transitionCase = durationMins > q.remaining() ? BenefitToast.INSTANCE : BenefitAction.INSTANCE;
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                } else {
                    // Local path: builds the quota from the local-minute fields instead of
                    // resolveBenefit().
                    BenefitQuota quota;
                    if (!plan2.isVip()) quota = UnlimitedQuota.INSTANCE;
                    else {
                        double q2 = usage2.resolvedLocalTranscriptionMinutesQuota();
                        // A negative quota becomes UnavailableQuota, so it is allowed. A quota of
                        // exactly 0 becomes UnlimitedQuota, which maps to BenefitBanner and
                        // therefore to LocalQuotaExhausted.
                        if (q2 < 0.0) quota = UnavailableQuota.INSTANCE;
                        else if (q2 <= 0.0) {
                            quota = UnlimitedQuota.INSTANCE;
                        } else {
                            quota = new UsageLimit(usage2.resolvedLocalTranscriptionMinutesUsed(), q2);
                        }
                    }
                    if (quota instanceof UnlimitedQuota) transitionCase = BenefitBanner.INSTANCE;
                    else if (quota instanceof UnavailableQuota) transitionCase = BenefitAction.INSTANCE;
                    else if (quota instanceof UsageLimit q) {
                        if (q.used >= q.quota) transitionCase = BenefitBanner.INSTANCE;
                        else transitionCase = durationMins > q.remaining() ? BenefitToast.INSTANCE : BenefitAction.INSTANCE;
                    } else {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                }
            }
        }

        // Second stage: BenefitAction is the only case that allows transcription.
        if (transitionCase instanceof BenefitAction) return Unlimited.INSTANCE;
        if (transitionCase instanceof BenefitSheet) return NotEligible.INSTANCE;
        if (transitionCase instanceof BenefitNotice) return new UsageLimit2.AudioTooLong(limitMins);
        // Here response is non-null, since any non-null case implies a Success with usage. On the
        // cloud path an UnlimitedQuota reaches this branch through BenefitDialog and yields
        // CloudBlocked.
        if (transitionCase instanceof BenefitPrompt || transitionCase instanceof BenefitDialog || transitionCase instanceof BenefitToast) {
            return isCloudRuntime
                ? new UsageLimit2.CloudBlocked(response.getNextResetDateFormatted())
                : new UsageLimit2.LocalQuotaExhausted(response.getNextResetDateFormatted());
        }
        if (transitionCase instanceof BenefitBanner) {
            return new UsageLimit2.LocalQuotaExhausted(response.getNextResetDateFormatted());
        }
        // Reached only when a Success carried no usage.
        if (transitionCase == null) return Unavailable.INSTANCE;
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /**
     * Resolves in a fixed order: state kind, then whether any AI summary quota exists, then
     * exhaustion, then transcription status. An exhausted user therefore sees the quota result
     * even when the transcription is incomplete.
     */
    public static CloudStatus resolveSummaryState(RecordingEntity recording, boolean hasTranscript, UsageState usageState) {
        if (usageState instanceof UsageStateCompanion) return CloudNoPlan.INSTANCE;
        if (usageState instanceof UsageLoading || usageState instanceof UsageState.Error) return CloudSignedOut.INSTANCE;
        if (!(usageState instanceof UsageState.Success)) {
            throw new kotlin.NoWhenBranchMatchedException();
        }

        UsageState.Success success = (UsageState.Success) usageState;
        UsageResponse response = success.getUsage();
        UsageBenefits plan = new UsageBenefits(response);
        if (!plan.hasAiSummaryQuota()) {
            Integer vipType = response.getVip_type();
            // Unlike the transcription check, a missing vip type defaults to 1 here, so it yields
            // CloudNotConfigured.
            return (vipType != null ? vipType : 1) == 1 ? CloudNotConfigured.INSTANCE
                : new CloudStatus.CloudUnavailable(response.getNextResetDateFormatted());
        }
        if (plan.isAiSummaryExhausted()) {
            return new CloudStatus.CloudQuotaExhausted(response.getNextResetDateFormatted());
        }
        if (recording.getTranscriptionStatus() != TranscriptionStatus.COMPLETED) return CloudNotSupported.INSTANCE;
        // CloudLoading is the allowed result: the transcription is complete and a transcript
        // exists.
        return hasTranscript ? CloudLoading.INSTANCE : CloudNotSupported.INSTANCE;
    }

    /**
     * Returns 0 for any non-Success state or missing usage. The difference is clamped, so a quota
     * of 5 with 7 used gives 0, not -2.
     */
    public static int remainingCloudSummaryCount(UsageState usageState) {
        UsageState.Success success = usageState instanceof UsageState.Success ? (UsageState.Success) usageState : null;
        UsageResponse usage = success != null ? success.getUsage() : null;
        UsageBenefits benefitStatus = usage != null ? new UsageBenefits(usage) : null;
        UsageResponse u = benefitStatus != null ? benefitStatus.usage : null;
        if (u == null) return 0;
        int rem = u.resolvedCloudAiSummaryCountQuota() - u.resolvedCloudAiSummaryCountUsed();
        return rem >= 0 ? rem : 0;
    }

    /**
     * Reads remaining() from whatever UsageLimit resolveBenefit() returns, the same quota the
     * cloud path above checks. Unlimited and unavailable quotas give 0, and the int cast
     * truncates, so 7.9 becomes 7.
     */
    public static int remainingLocalMinutes(UsageState usageState) {
        UsageState.Success success = usageState instanceof UsageState.Success ? (UsageState.Success) usageState : null;
        UsageResponse usage = success != null ? success.getUsage() : null;
        UsageBenefits benefitStatus = usage != null ? new UsageBenefits(usage) : null;
        if (benefitStatus == null) return 0;
        BenefitQuota quota = benefitStatus.resolveBenefit();
        UsageLimit localQuota = quota instanceof UsageLimit ? (UsageLimit) quota : null;
        return localQuota != null ? (int) localQuota.remaining() : 0;
    }

    /**
     * CloudUnavailable and CloudNotConfigured share one message. A null return for CloudLoading
     * means no message is shown.
     */
    public final String describeSummaryState(CloudStatus summaryState) {
        if (summaryState instanceof CloudNoPlan) return LocalizedStrings.getString(context, R.string.summary_require_login);
        if (summaryState instanceof CloudSignedOut) return LocalizedStrings.getString(context, R.string.summary_usage_unavailable);
        if (summaryState instanceof CloudNotSupported) return LocalizedStrings.getString(context, R.string.summary_transcription_incomplete);
        if (summaryState instanceof CloudStatus.CloudUnavailable) return LocalizedStrings.getString(context, R.string.summary_quota_unavailable);
        if (summaryState instanceof CloudStatus.CloudQuotaExhausted) return LocalizedStrings.getString(context, R.string.summary_cloud_quota_exhausted);
        if (summaryState instanceof CloudNotConfigured) return LocalizedStrings.getString(context, R.string.summary_quota_unavailable);
        if (summaryState instanceof CloudLoading) return null;
        throw new kotlin.NoWhenBranchMatchedException();
    }

    /**
     * Returns null only for Unlimited, the result that allows transcription.
     */
    public final String describeTranscriptionState(UsageLimit2 transcriptionState) {
        if (transcriptionState instanceof NotEligible) return LocalizedStrings.getString(context, R.string.transcription_require_login);
        if (transcriptionState instanceof Unavailable) return LocalizedStrings.getString(context, R.string.usage_unavailable);
        if (transcriptionState instanceof UsageLimit2.AudioTooLong) return LocalizedStrings.getString(context, R.string.audio_too_long);
        if (transcriptionState instanceof UsageLimit2.CloudBlocked) return LocalizedStrings.getString(context, R.string.transcription_cloud_blocked);
        if (transcriptionState instanceof UsageLimit2.LocalQuotaExhausted) return LocalizedStrings.getString(context, R.string.transcription_quota_exhausted);
        if (transcriptionState instanceof Unlimited) return null;
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
