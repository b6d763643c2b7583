/*
 * Hilt entry point in the fragment component that exposes the injection method.
 * Hilt_RecordingResultFragment casts its generated component to this interface to inject the
 * fragment.
 */
package com.belnelix.app.ui.recordingresult;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = RecordingResultFragment.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface RecordingResultFragment_GeneratedInjector {
  void injectRecordingResultFragment(RecordingResultFragment recordingResultFragment);
}
