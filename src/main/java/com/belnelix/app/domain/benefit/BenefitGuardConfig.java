/*
 * Immutable value pairing a free-user transcription limit in minutes with a server time, with
 * equality, hashing and text built from both fields.
 */
package com.belnelix.app.domain.benefit;

/**
 * Configuration of the benefit guard.
 */
public final class BenefitGuardConfig {

        /**
         * The maximum audio duration of a single transcription for a free user, in minutes.
         */
        public final double freeTranscriptionLimitMinutes;

        /** Server time. */
        public final long serverTime;

        public BenefitGuardConfig(double freeTranscriptionLimitMinutes, long serverTime) {
                this.freeTranscriptionLimitMinutes = freeTranscriptionLimitMinutes;
                this.serverTime = serverTime;
        }

        @Override
        public final boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof BenefitGuardConfig)) return false;
                BenefitGuardConfig other = (BenefitGuardConfig) o;
                // Double.compare is used instead of ==, so two NaN limits count as equal and 0.0
                // differs from -0.0; this keeps equals consistent with hashCode.
                if (Double.compare(this.freeTranscriptionLimitMinutes, other.freeTranscriptionLimitMinutes) != 0) return false;
                return this.serverTime == other.serverTime;
        }

        @Override
        public final int hashCode() {
                // The fields are combined as hash(limit) * 31 + hash(serverTime); for a limit of
                // 0.0 and serverTime 5 this gives 0 * 31 + 5 = 5.
                int h = Double.hashCode(freeTranscriptionLimitMinutes);
                h = h * 31;
                h = h + Long.hashCode(serverTime);
                return h;
        }

        @Override
        public final String toString() {
                // The printed label is freeUserSingleTranscriptionAudioDurationLimitMinutes, not
                // the field's own name.
                return "BenefitGuardConfig(freeUserSingleTranscriptionAudioDurationLimitMinutes=" + freeTranscriptionLimitMinutes + ", serverTime=" + serverTime + ")";
        }
}
