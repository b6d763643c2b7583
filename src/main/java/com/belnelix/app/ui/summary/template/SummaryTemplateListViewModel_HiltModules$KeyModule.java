/*
 * Module installed in ActivityRetainedComponent; its static provide method, carrying the
 * HiltViewModelMap.KeySet qualifier, returns true, and the private constructor blocks instances.
 */
package com.belnelix.app.ui.summary.template;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn({ActivityRetainedComponent.class})
public final class SummaryTemplateListViewModel_HiltModules$KeyModule {
  private SummaryTemplateListViewModel_HiltModules$KeyModule() {}

  @HiltViewModelMap.KeySet
  public static boolean provide() {
    return true;
  }
}
