/*
 * Abstract module installed in ViewModelComponent; its binds method, marked with HiltViewModelMap,
 * exposes a StartupEntitlementViewModel as a plain ViewModel, and the private constructor stops
 * outside subclassing.
 */
package com.belnelix.app.ui.startup;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn({ViewModelComponent.class})
public abstract class StartupEntitlementViewModel_HiltModules$BindsModule {
  private StartupEntitlementViewModel_HiltModules$BindsModule() {}

  @HiltViewModelMap
  public abstract ViewModel binds(StartupEntitlementViewModel vm);
}
