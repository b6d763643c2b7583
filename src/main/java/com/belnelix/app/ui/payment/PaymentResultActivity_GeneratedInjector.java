/*
 * Hilt entry point in the activity component; injectPaymentResultActivity is how that component
 * fills a PaymentResultActivity's injected members.
 */
package com.belnelix.app.ui.payment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PaymentResultActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PaymentResultActivity_GeneratedInjector {
  void injectPaymentResultActivity(PaymentResultActivity unsafePaymentResultActivity);
}
