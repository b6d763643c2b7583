/*
 * A Hilt module in the activity-retained component whose provide method adds
 * TranscriptionViewModel's key to Hilt's view-model key set.
 */
package com.belnelix.app.ui.transcription;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ActivityRetainedComponent.class)
public final class TranscriptionViewModel_HiltModules$KeyModule {
  private TranscriptionViewModel_HiltModules$KeyModule() {}

  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
