/*
 * Hilt module in the activity-retained component that adds an entry to Hilt's view-model key set
 * through a KeySet provider returning true.
 */
package com.belnelix.app.ui.login;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ActivityRetainedComponent.class)
public final class EmailLoginViewModel_HiltModules$KeyModule {
  private EmailLoginViewModel_HiltModules$KeyModule() {}

  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
