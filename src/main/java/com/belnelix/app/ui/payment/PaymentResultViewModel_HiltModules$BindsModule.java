/*
 * Hilt module in the view-model component that binds PaymentResultViewModel into Hilt's view-model
 * map, so the Hilt factory can construct it.
 */
package com.belnelix.app.ui.payment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn({ViewModelComponent.class})
public abstract class PaymentResultViewModel_HiltModules$BindsModule {
  private PaymentResultViewModel_HiltModules$BindsModule() {
  }

  @HiltViewModelMap
  public abstract androidx.lifecycle.ViewModel binds(PaymentResultViewModel vm);
}
