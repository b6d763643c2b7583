/*
 * Hilt entry point in the fragment component; the Hilt base class of ShareToPcFragment calls it
 * once on attach to inject the fragment.
 */
package com.belnelix.app.ui.transfer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ShareToPcFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface ShareToPcFragment_GeneratedInjector {
  void injectShareToPcFragment(ShareToPcFragment shareToPcFragment);
}
