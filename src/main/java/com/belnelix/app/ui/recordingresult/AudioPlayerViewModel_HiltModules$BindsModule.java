/*
 * Hilt module in the ViewModel component that binds AudioPlayerViewModel into the map Hilt's
 * ViewModel factory uses to create it.
 */
package com.belnelix.app.ui.recordingresult;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ViewModelComponent.class)
public abstract class AudioPlayerViewModel_HiltModules$BindsModule {
  @HiltViewModelMap
  public abstract ViewModel binds(AudioPlayerViewModel vm);
  /**
   * Private constructor prevents instantiation.
   */
  private AudioPlayerViewModel_HiltModules$BindsModule() {
  }
}
