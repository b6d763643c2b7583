/*
 * Injects dependencies into EmailVerifyCodeFragment when it attaches, using a fragment component
 * held by a lazily created FragmentComponentManager. Both onAttach overloads set up the context
 * wrapper first and then inject at most one time, keyed on the injected flag. The wrapper is what
 * getContext returns, and layout inflation and the default view model factory are routed through
 * this fragment as well.
 */
package com.belnelix.app.ui.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.belnelix.app.ui.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_EmailVerifyCodeFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  public volatile FragmentComponentManager fragmentComponentManager;

  public boolean contextFixDisabled;

  public final Object componentLock = new Object();

  public boolean injected;

  public ContextWrapper contextWrapper;

  /**
   * Both flags start false: no injection has run yet and the context fix counts as enabled until a
   * host context has been read.
   */
  public Hilt_EmailVerifyCodeFragment() {
    contextFixDisabled = false;
    injected = false;
  }

  public final void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read from the host context at the moment the wrapper is first built; later attaches do not
      // refresh it.
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (fragmentComponentManager == null) {
      synchronized (componentLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = new FragmentComponentManager(this);
        }
      }
    }
    return fragmentComponentManager;
  }

  @Override
  public final Object generatedComponent() {
    // Goes through componentManager, so the first call also creates the manager and its component.
    return componentManager().generatedComponent();
  }

  @Override
  public final Context getContext() {
    // Without a host context, the wrapper is only handed out when the getContext fix is disabled
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    // Even if both onAttach overloads run for one attach, the flag limits injection to whichever
    // runs first.
    if (!injected) {
      injected = true;
      ((EmailVerifyCodeFragment_GeneratedInjector) generatedComponent())
          .injectEmailVerifyCodeFragment((EmailVerifyCodeFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    initializeComponentContext();
    if (!injected) {
      injected = true;
      ((EmailVerifyCodeFragment_GeneratedInjector) generatedComponent())
          .injectEmailVerifyCodeFragment((EmailVerifyCodeFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed along, so view models the component does not handle can
    // still be created by it.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
