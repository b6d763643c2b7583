/*
 * Hilt entry point installed in the fragment component, through which the base class injects
 * UserCenterFragment's fields once on attach.
 */
package com.belnelix.app.ui.usercenter;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UserCenterFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface UserCenterFragment_GeneratedInjector {
  void injectUserCenterFragment(UserCenterFragment userCenterFragment);
}
