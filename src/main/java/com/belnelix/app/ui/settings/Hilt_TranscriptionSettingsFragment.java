/*
 * Hooks TranscriptionSettingsFragment into Hilt. Either attach callback creates the fragment's
 * context wrapper and runs the generated injector one time. The injector is taken from a component
 * that a component manager builds lazily under a lock. While attached, getContext returns the
 * cached wrapper, and inflaters and the default view-model factory are wrapped so that inflated
 * views and view models use the same fragment component.
 */
package com.belnelix.app.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.belnelix.app.ui.base.BaseFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TranscriptionSettingsFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  public ContextWrapper contextWrapper;

  public boolean contextFixDisabled;

  /**
   * Volatile, so reads made without the lock still see a manager that was published under it.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock;

  public boolean injected;

  public Hilt_TranscriptionSettingsFragment() {
    super();
    contextFixDisabled = false;
    componentManagerLock = new Object();
    injected = false;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Checked again after taking the lock, because another thread may have created the manager
        // meanwhile.
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Captured once alongside the wrapper; until then the flag stays false, so getContext
      // returns null for a detached fragment.
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Context getContext() {
    // A detached fragment has no context unless the context fix is disabled
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    // Both onAttach overloads share this flag, so the injector runs at most once per instance.
    if (!injected) {
      injected = true;
      ((TranscriptionSettingsFragment_GeneratedInjector)this.generatedComponent()).injectTranscriptionSettingsFragment(UnsafeCasts.<TranscriptionSettingsFragment>unsafeCast(this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Fails when an existing wrapper belongs to a different activity, meaning this fragment
    // instance outlived its first host.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    if (!injected) {
      injected = true;
      ((TranscriptionSettingsFragment_GeneratedInjector)this.generatedComponent()).injectTranscriptionSettingsFragment(UnsafeCasts.<TranscriptionSettingsFragment>unsafeCast(this));
    }
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
    LayoutInflater result = super.onGetLayoutInflater(bundle);
    // Inflation through this clone gives views a context from which the fragment component can be
    // reached.
    return result.cloneInContext(FragmentComponentManager.createContextWrapper(result, this));
  }

  @Override
  public final androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
