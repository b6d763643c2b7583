/*
 * Makes FileTransferViewModel available to Hilt's view model factory by binding it into Hilt's
 * view model map inside the view-model component.
 */
package com.belnelix.app.ui.transfer;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ViewModelComponent.class)
public abstract class FileTransferViewModel_HiltModules$BindsModule {
  private FileTransferViewModel_HiltModules$BindsModule() {}

  @HiltViewModelMap
  public abstract ViewModel binds(FileTransferViewModel vm);
}
