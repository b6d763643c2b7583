/*
 * Registers FileTransferViewModel in Hilt's view model key set in the activity-retained component,
 * so Hilt treats it as an injectable view model.
 */
package com.belnelix.app.ui.transfer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn(ActivityRetainedComponent.class)
public final class FileTransferViewModel_HiltModules$KeyModule {
  private FileTransferViewModel_HiltModules$KeyModule() {}

  @HiltViewModelMap.KeySet
  public static boolean provide() {
    // The true return value is the set entry itself; the registration is what matters.
    return true;
  }
}
