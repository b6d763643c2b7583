package com.belnelix.app.ui.usercenter;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * Adds UserCenterViewModel to Hilt's ViewModel map, so the ViewModel component can create
 * instances of it.
 */
@InstallIn(ViewModelComponent.class)
public abstract class UserCenterViewModel_HiltModules$BindsModule {
  private UserCenterViewModel_HiltModules$BindsModule() {}

  @HiltViewModelMap
  public abstract ViewModel binds(UserCenterViewModel vm);
}
