/*
 * Hilt module in the activity-retained component that adds RecordingResultViewModel's key to
 * Hilt's ViewModel key set.
 */
package com.belnelix.app.ui.recordingresult;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ActivityRetainedComponent.class)
public final class RecordingResultViewModel_HiltModules$KeyModule {
  @HiltViewModelMap.KeySet
  public static boolean provide() {
    // The value is not used; the annotation registers the key.
    return true;
  }
  private RecordingResultViewModel_HiltModules$KeyModule() {
  }
}
