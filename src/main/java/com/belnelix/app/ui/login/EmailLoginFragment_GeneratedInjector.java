package com.belnelix.app.ui.login;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

// Injection interface consumed by Hilt for members injected into EmailLoginFragment.
@OriginatingElement(
    topLevelClass = EmailLoginFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface EmailLoginFragment_GeneratedInjector {
  /**
   * Called from Hilt_EmailLoginFragment.onAttach at most once per instance, since its injected
   * flag guards the call.
   */
  void injectEmailLoginFragment(EmailLoginFragment fragment);
}
