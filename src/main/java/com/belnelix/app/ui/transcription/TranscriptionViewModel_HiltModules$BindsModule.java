/*
 * A Hilt module installed in the ViewModel component that binds TranscriptionViewModel into Hilt's
 * view-model map as a ViewModel.
 */
package com.belnelix.app.ui.transcription;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ViewModelComponent.class)
public abstract class TranscriptionViewModel_HiltModules$BindsModule {
  /**
   * The private constructor keeps the module from being instantiated.
   */
  private TranscriptionViewModel_HiltModules$BindsModule() {}

  @HiltViewModelMap
  public abstract ViewModel binds(TranscriptionViewModel vm);
}
