/*
 * Entry point installed in the fragment component; Hilt_BindGoogleBottomSheetFragment casts the
 * component to it in onAttach and calls its method one time to fill in the fragment.
 */
package com.belnelix.app.ui.identity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BindGoogleBottomSheetFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BindGoogleBottomSheetFragment_GeneratedInjector {
  void injectBindGoogleBottomSheetFragment(BindGoogleBottomSheetFragment bindGoogleBottomSheetFragment);
}
