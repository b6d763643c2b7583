/*
 * Abstract module installed in ViewModelComponent; binds, marked with HiltViewModelMap, exposes a
 * SummaryTemplateEditViewModel as a plain ViewModel, and the private constructor blocks outside
 * subclasses.
 */
package com.belnelix.app.ui.summary.template;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn({ViewModelComponent.class})
public abstract class SummaryTemplateEditViewModel_HiltModules$BindsModule {
  private SummaryTemplateEditViewModel_HiltModules$BindsModule() {}

  @HiltViewModelMap
  public abstract ViewModel binds(SummaryTemplateEditViewModel vm);
}
