package com.belnelix.app.ui.usercenter;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * Registers UserCenterViewModel in Hilt's ViewModel key set for the activity-retained component.
 */
@InstallIn(ActivityRetainedComponent.class)
public final class UserCenterViewModel_HiltModules$KeyModule {
  private UserCenterViewModel_HiltModules$KeyModule() {}

  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
