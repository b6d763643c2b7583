/*
 * Binds SearchViewModel into the ViewModel map of ViewModelComponent, so the Hilt view model
 * factory can build it with its dependencies injected.
 */
package com.belnelix.app.ui.search;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn({ViewModelComponent.class})
public abstract class SearchViewModel_HiltModules$BindsModule {
	private SearchViewModel_HiltModules$BindsModule() {
	}

	@HiltViewModelMap
	public abstract ViewModel binds(SearchViewModel vm);
}
