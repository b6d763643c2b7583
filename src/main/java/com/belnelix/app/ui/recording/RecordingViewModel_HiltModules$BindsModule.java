/*
 * Hilt module in the ViewModel component that binds RecordingViewModel into the map Hilt's
 * ViewModel factory uses to build it.
 */
package com.belnelix.app.ui.recording;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ViewModelComponent.class)
public abstract class RecordingViewModel_HiltModules$BindsModule {
  @HiltViewModelMap
  public abstract ViewModel binds(RecordingViewModel vm);
  /**
   * Private constructor prevents instantiation; Hilt only reads the binding.
   */
  private RecordingViewModel_HiltModules$BindsModule() {
  }
}
