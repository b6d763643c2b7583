package com.belnelix.app.ui.identity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * A Hilt module which creates a map for the view model.
 */
@InstallIn(ActivityRetainedComponent.class)
public final class IdentityViewModel_HiltModules$KeyModule {
  private IdentityViewModel_HiltModules$KeyModule() {
  }

  /**
   * Adds IdentityViewModel to the key set in ActivityRetainedComponent, so Hilt's factory
   * recognises it.
   */
  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
