/*
 * Registers ShareToPcViewModel in Hilt's view model key set in the activity-retained component,
 * marking it as Hilt-injectable.
 */
package com.belnelix.app.ui.transfer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ActivityRetainedComponent.class)
public final class ShareToPcViewModel_HiltModules$KeyModule {
  private ShareToPcViewModel_HiltModules$KeyModule() {}

  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
