/*
 * Entry point installed in FragmentComponent; Hilt_SearchFragment casts its component to this type
 * in onAttach and calls it to inject the fragment.
 */
package com.belnelix.app.ui.search;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
        topLevelClass = SearchFragment.class
)
@GeneratedEntryPoint
@InstallIn({FragmentComponent.class})
public interface SearchFragment_GeneratedInjector {
	void injectSearchFragment(SearchFragment searchFragment);
}
