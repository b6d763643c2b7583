/*
 * Fragment-component entry point whose one method Hilt_IdentityVerifyFragment calls, after casting
 * the component, to inject an IdentityVerifyFragment a single time.
 */
package com.belnelix.app.ui.identity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IdentityVerifyFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface IdentityVerifyFragment_GeneratedInjector {
  void injectIdentityVerifyFragment(IdentityVerifyFragment identityVerifyFragment);
}
