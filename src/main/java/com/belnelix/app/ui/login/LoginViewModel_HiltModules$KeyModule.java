package com.belnelix.app.ui.login;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ActivityRetainedComponent.class)
public final class LoginViewModel_HiltModules$KeyModule {
  private LoginViewModel_HiltModules$KeyModule() {}

  /**
   * Adds LoginViewModel to the set of Hilt view model keys, held in the retained component.
   */
  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
