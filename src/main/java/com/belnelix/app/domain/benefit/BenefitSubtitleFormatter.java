/*
 * Builds a localized subscription subtitle: invoke casts its single argument to String and fills
 * it into one of four string resources, chosen by the variant fixed at construction.
 */
package com.belnelix.app.domain.benefit;

import android.content.Context;

import com.belnelix.app.direct.R;
import com.belnelix.app.core.LocalizedStrings;

/**
 * Formats a subscription subtitle from a single string argument; the variant picks the template.
 */
public final class BenefitSubtitleFormatter implements kotlin.jvm.functions.Function1 {
        public final int variant;
        public final Context context;

        public BenefitSubtitleFormatter(Context context, int variant) {
                this.variant = variant;
                this.context = context;
        }

        @Override
        public final Object invoke(Object arg) {
                // A non-String argument throws ClassCastException here, and a null argument passes
                // the cast unchanged.
                String value = (String) arg;
                // Variants 0, 1 and 2 select the trial, renewal and expiration templates; any
                // other value, such as 3 or -1, falls to the free template.
                switch (variant) {
                        case 0:
                                // The localized context is obtained again on every invoke rather
                                // than cached.
                                return LocalizedStrings.localizedContext(context).getString(R.string.settings_vip_subtitle_trial, value);
                        case 1:
                                return LocalizedStrings.localizedContext(context).getString(R.string.pricing_status_subtitle_renewal, value);
                        case 2:
                                return LocalizedStrings.localizedContext(context).getString(R.string.pricing_status_subtitle_expiration, value);
                        default:
                                return LocalizedStrings.localizedContext(context).getString(R.string.settings_vip_subtitle_free, value);
                }
        }
}
