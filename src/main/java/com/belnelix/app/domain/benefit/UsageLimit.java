package com.belnelix.app.domain.benefit;

/**
 * A limited quota: the amount used and the total quota.
 * @param used   Amount used (can be greater than [quota]).
 * @param quota  Total amount
 */
public final class UsageLimit implements BenefitQuota {

        /**
         * Neither value is clamped, so used may exceed quota and both may be negative or NaN.
         */
        public final double used;
        public final double quota;

        public UsageLimit(double used, double quota) {
                this.used = used;
                this.quota = quota;
        }

        /** Remaining amount (never negative) */
        public final double remaining() {
                // Example: quota 60, used 75 gives -15, reported as 0; quota 60, used 45 gives 15.
                double r = quota - used;
                return r < 0.0 ? 0.0 : r;
        }

        @Override
        public final boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof UsageLimit)) return false;
                UsageLimit other = (UsageLimit) o;
                // Double.compare, not ==, so NaN equals NaN and 0.0 differs from -0.0, which keeps
                // equals consistent with Double.hashCode.
                if (Double.compare(this.used, other.used) != 0) return false;
                return Double.compare(this.quota, other.quota) == 0;
        }

        @Override
        public final int hashCode() {
                int h = Double.hashCode(used);
                h = h * 31;
                h = h + Double.hashCode(quota);
                return h;
        }

        @Override
        public final String toString() {
                return "Limited(used=" + used + ", quota=" + quota + ")";
        }
}
