/*
 * Entry point installed in FragmentComponent with one method that injects a
 * SummaryTemplateEditFragment; the Hilt base fragment casts its component to this type and calls
 * it on first attach.
 */
package com.belnelix.app.ui.summary.template;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SummaryTemplateEditFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SummaryTemplateEditFragment_GeneratedInjector {
  void injectSummaryTemplateEditFragment(SummaryTemplateEditFragment summaryTemplateEditFragment);
}
