/*
 * Declares, for the view-model component, a binding that exposes SettingsViewModel as a ViewModel
 * entry in Hilt's view-model map.
 */
package com.belnelix.app.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ViewModelComponent.class)
public abstract class SettingsViewModel_HiltModules$BindsModule {
  private SettingsViewModel_HiltModules$BindsModule() {
  }

  @HiltViewModelMap
  public abstract ViewModel binds(SettingsViewModel vm);
}
