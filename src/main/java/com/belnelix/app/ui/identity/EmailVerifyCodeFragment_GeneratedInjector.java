/*
 * Installed in FragmentComponent, so the component implements it; Hilt_EmailVerifyCodeFragment
 * calls its method on first attach to inject EmailVerifyCodeFragment.
 */
package com.belnelix.app.ui.identity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EmailVerifyCodeFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EmailVerifyCodeFragment_GeneratedInjector {
  void injectEmailVerifyCodeFragment(EmailVerifyCodeFragment emailVerifyCodeFragment);
}
