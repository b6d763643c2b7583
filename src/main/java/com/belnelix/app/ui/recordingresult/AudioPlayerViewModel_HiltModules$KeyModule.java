/*
 * Hilt module in the activity-retained component that adds AudioPlayerViewModel's key to Hilt's
 * ViewModel key set.
 */
package com.belnelix.app.ui.recordingresult;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ActivityRetainedComponent.class)
public final class AudioPlayerViewModel_HiltModules$KeyModule {
  @HiltViewModelMap.KeySet
  public static boolean provide() {
    // The value is not used; the annotation registers the key.
    return true;
  }
  private AudioPlayerViewModel_HiltModules$KeyModule() {
  }
}
