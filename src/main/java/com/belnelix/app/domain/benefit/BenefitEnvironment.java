/*
 * Wraps an Android Context in a public final field that callers read directly.
 */
package com.belnelix.app.domain.benefit;

import android.content.Context;

public final class BenefitEnvironment {

        public final Context context;

        public BenefitEnvironment(Context context) {
                this.context = context;
        }
}
