/*
 * Declares the Hilt entry point, installed in the activity component, whose
 * injectCheckoutWebViewActivity method lets that component fill a CheckoutWebViewActivity's
 * injected members.
 */
package com.belnelix.app.ui.payment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CheckoutWebViewActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CheckoutWebViewActivity_GeneratedInjector {
  void injectCheckoutWebViewActivity(CheckoutWebViewActivity unsafeCheckoutWebViewActivity);
}
