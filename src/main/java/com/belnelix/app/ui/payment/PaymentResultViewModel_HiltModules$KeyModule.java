/*
 * Hilt module in the activity-retained component that adds PaymentResultViewModel to Hilt's key
 * set of injectable view models; provide's true only marks that entry.
 */
package com.belnelix.app.ui.payment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn({ActivityRetainedComponent.class})
public final class PaymentResultViewModel_HiltModules$KeyModule {
  private PaymentResultViewModel_HiltModules$KeyModule() {
  }

  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
