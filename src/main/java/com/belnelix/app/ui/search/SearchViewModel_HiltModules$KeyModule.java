/*
 * Adds a true entry to the HiltViewModelMap key set in ActivityRetainedComponent, marking this
 * view model as one the Hilt factory may create.
 */
package com.belnelix.app.ui.search;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@InstallIn({ActivityRetainedComponent.class})
public final class SearchViewModel_HiltModules$KeyModule {
	private SearchViewModel_HiltModules$KeyModule() {
	}

	@HiltViewModelMap.KeySet
	public static boolean provide() {
		return true;
	}
}
