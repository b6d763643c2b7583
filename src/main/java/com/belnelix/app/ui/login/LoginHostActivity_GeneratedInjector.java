package com.belnelix.app.ui.login;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

// Injection interface consumed by Hilt for members injected into LoginHostActivity.
@OriginatingElement(
    topLevelClass = LoginHostActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface LoginHostActivity_GeneratedInjector {
  /**
   * Installed in the activity component, so LoginHostActivity's members can take activity-scoped
   * bindings.
   */
  void injectLoginHostActivity(LoginHostActivity activity);
}
