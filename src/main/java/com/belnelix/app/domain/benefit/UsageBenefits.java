package com.belnelix.app.domain.benefit;

import com.belnelix.app.network.model.UsageResponse;

/**
 * The user's current usage status and quota information.
 */
public final class UsageBenefits {

        public final UsageResponse usage;

        public UsageBenefits(UsageResponse usage) {
                this.usage = usage;
        }

        /**
         * VIP status (0 = Free; > 0 = VIP).
         */
        public final boolean isVip() {
                Integer v = usage.getVip_type();
                // A null vip_type counts as 0, so a missing value reads as Free.
                return (v == null ? 0 : v) > 0;
        }

        /**
         * Transcription quota. When quota <= 0 it is regarded as unlimited.
         */
        public final BenefitQuota resolveBenefit() {
                if (!isVip()) return UnlimitedQuota.INSTANCE; // Non-VIP users are treated as unlimited
                UsageResponse u = usage;
                // vip_type == 1 is always treated as unlimited
                Integer vip = u.getVip_type();
                // The null check comes first so that unboxing a null vip_type cannot throw.
                boolean lifetime = vip != null && vip == 1;
                // Forcing 0.0 here sends vip_type 1 into the unlimited branch below.
                double quota = lifetime ? 0.0 : u.resolvedCloudTranscriptionMinutesQuota();
                // A zero or negative quota means unlimited; a positive one yields a UsageLimit,
                // e.g. quota 300 with used 120.
                return (quota <= 0.0)
                        ? (BenefitQuota) UnlimitedQuota.INSTANCE
                        : (BenefitQuota) new UsageLimit(u.resolvedCloudTranscriptionMinutesUsed(), quota);
        }

        /**
         * Whether to display the AI summary usage row: vip_type is not 1 and the AI summary quota is positive.
         */
        public final boolean hasAiSummaryQuota() {
                UsageResponse u = usage;
                Integer vip = u.getVip_type();
                boolean lifetime = vip != null && vip == 1;
                return !lifetime && u.resolvedCloudAiSummaryCountQuota() > 0;
        }

        /**
         * Whether the AI summary quota is used up. False when the usage row is not shown.
         */
        public final boolean isAiSummaryExhausted() {
                // Used equal to quota already counts as exhausted, e.g. 5 of 5.
                return hasAiSummaryQuota()
                        && usage.resolvedCloudAiSummaryCountUsed() >= usage.resolvedCloudAiSummaryCountQuota();
        }
}
