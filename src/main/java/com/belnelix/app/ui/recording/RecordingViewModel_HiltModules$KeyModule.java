/*
 * Hilt module in the activity-retained component that adds RecordingViewModel's key to Hilt's
 * ViewModel key set.
 */
package com.belnelix.app.ui.recording;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ActivityRetainedComponent.class)
public final class RecordingViewModel_HiltModules$KeyModule {
  @HiltViewModelMap.KeySet
  public static boolean provide() {
    // The returned value itself is not used; the annotation registers the key.
    return true;
  }
  private RecordingViewModel_HiltModules$KeyModule() {
  }
}
