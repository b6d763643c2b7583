/*
 * Attaches IdentityVerifyFragment to the fragment component so its members are injected when the
 * fragment is first attached. A context wrapper built from the host context is cached in
 * contextWrapper and returned by getContext, while FragmentComponentManager supplies the
 * component, created under a lock. The injector cast in both onAttach methods depends on the
 * concrete object being an IdentityVerifyFragment.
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

public abstract class Hilt_IdentityVerifyFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  public volatile FragmentComponentManager fragmentComponentManager;

  public boolean contextFixDisabled;

  /**
   * Monitor for creating fragmentComponentManager in componentManager; it is final so every thread
   * locks the same object.
   */
  public final Object componentLock = new Object();

  public boolean injected;

  /**
   * Null until the first initializeComponentContext call; from then on it is kept for the life of
   * this fragment object.
   */
  public ContextWrapper contextWrapper;

  public Hilt_IdentityVerifyFragment() {
    contextFixDisabled = false;
    injected = false;
  }

  public final void initializeComponentContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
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
    return componentManager().generatedComponent();
  }

  @Override
  public final Context getContext() {
    // Without a host context, the wrapper is only handed out when the getContext fix is disabled
    if (super.getContext() == null && !contextFixDisabled) {
      // After detach super.getContext() is null again; with the fix enabled this returns null, but
      // with it disabled the wrapper from the earlier attach is still returned.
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
    if (!injected) {
      injected = true;
      ((IdentityVerifyFragment_GeneratedInjector) generatedComponent())
          .injectIdentityVerifyFragment((IdentityVerifyFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // The first attach passes because no wrapper exists yet; on a later attach the wrapper's
    // activity must be the same instance as the new one.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    initializeComponentContext();
    if (!injected) {
      injected = true;
      ((IdentityVerifyFragment_GeneratedInjector) generatedComponent())
          .injectIdentityVerifyFragment((IdentityVerifyFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands this fragment and the usual factory to Hilt, which returns the factory used for
    // default view model lookups.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
