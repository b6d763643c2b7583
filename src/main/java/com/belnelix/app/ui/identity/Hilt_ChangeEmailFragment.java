/*
 * Sets up injection for the ChangeEmailFragment subclass on top of BaseFragment. Attaching creates
 * a context wrapper around the host context and then, a single time, casts the fragment component
 * to ChangeEmailFragment_GeneratedInjector and calls it to fill in the fragment's members. A
 * lazily built FragmentComponentManager backs injection, generatedComponent and the default view
 * model factory, so all three use one component per fragment instance.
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

public abstract class Hilt_ChangeEmailFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  public volatile FragmentComponentManager fragmentComponentManager;

  public boolean contextFixDisabled;

  public final Object componentLock = new Object();

  public boolean injected;

  public ContextWrapper contextWrapper;

  public Hilt_ChangeEmailFragment() {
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
    // Double-checked creation: the unlocked read skips locking once the manager exists, and the
    // second read inside componentLock stops two threads from each creating one.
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
      // Example: before attach, super.getContext() is null and the flag is still false, so callers
      // get null rather than a wrapper.
      return null;
    }
    initializeComponentContext();
    return contextWrapper;
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated from this inflater get a context that wraps this fragment, so resolving the
    // component from a view's context reaches this fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    if (!injected) {
      injected = true;
      ((ChangeEmailFragment_GeneratedInjector) generatedComponent())
          .injectChangeEmailFragment((ChangeEmailFragment) UnsafeCasts.unsafeCast(this));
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
      ((ChangeEmailFragment_GeneratedInjector) generatedComponent())
          .injectChangeEmailFragment((ChangeEmailFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
