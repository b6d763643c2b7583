/*
 * Module installed in ActivityRetainedComponent; its static provide method, under the
 * HiltViewModelMap.KeySet qualifier, returns true, and the private constructor blocks instances.
 */
package com.belnelix.app.ui.startup;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn({ActivityRetainedComponent.class})
public final class StartupEntitlementViewModel_HiltModules$KeyModule {
  private StartupEntitlementViewModel_HiltModules$KeyModule() {}

  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
