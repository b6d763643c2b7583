/*
 * Entry point installed in FragmentComponent with one method that injects a
 * SummaryTemplateListFragment; the Hilt base fragment casts its component to this type and calls
 * it on first attach.
 */
package com.belnelix.app.ui.summary.template;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SummaryTemplateListFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SummaryTemplateListFragment_GeneratedInjector {
  void injectSummaryTemplateListFragment(SummaryTemplateListFragment summaryTemplateListFragment);
}
