package com.belnelix.app.ui.identity;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * A Hilt module which binds the appropriate interface to the {@link androidx.lifecycle.ViewModel} in the map.
 */
@InstallIn(ViewModelComponent.class)
public abstract class IdentityViewModel_HiltModules$BindsModule {
  /**
   * Private, since the module is used only through its abstract binding.
   */
  private IdentityViewModel_HiltModules$BindsModule() {
  }

  /**
   * Puts IdentityViewModel into the ViewModel map that Hilt's factory reads in ViewModelComponent.
   */
  @HiltViewModelMap
  public abstract ViewModel binds(IdentityViewModel vm);
}
