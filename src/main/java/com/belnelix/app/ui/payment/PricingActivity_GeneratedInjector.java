/*
 * Hilt entry point in the activity component; injectPricingActivity lets that component fill a
 * PricingActivity's injected members.
 */
package com.belnelix.app.ui.payment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PricingActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PricingActivity_GeneratedInjector {
  void injectPricingActivity(PricingActivity unsafePricingActivity);
}
