/*
 * Hilt module in the view-model component binding PricingViewModel into Hilt's view-model map so
 * the Hilt factory can create it.
 */
package com.belnelix.app.ui.payment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn({ViewModelComponent.class})
public abstract class PricingViewModel_HiltModules$BindsModule {
  private PricingViewModel_HiltModules$BindsModule() {
  }

  @HiltViewModelMap
  public abstract androidx.lifecycle.ViewModel binds(PricingViewModel vm);
}
