/*
 * Base fragment that connects the template list screen to Hilt. On first attach it wraps the host
 * context and injects the concrete SummaryTemplateListFragment once, through the component of a
 * FragmentComponentManager that is created on demand. The wrapped context is what getContext and
 * the cloned layout inflater expose, and ViewModels come from Hilt's fragment factory layered over
 * the default one.
 */
package com.belnelix.app.ui.summary.template;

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

public abstract class Hilt_SummaryTemplateListFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  /**
   * Created on the first initContextWrapper call and reused after that; returned by getContext.
   */
  public ContextWrapper contextWrapper;

  /**
   * If set, getContext bypasses the no-host check and still returns the saved wrapper.
   */
  public boolean contextFixDisabled;

  /**
   * Volatile so the manager built under the lock is seen whole by any thread that reads it without
   * locking.
   */
  public volatile FragmentComponentManager fragmentComponentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Flipped before injection so that a second onAttach does not inject again.
   */
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final Context getContext() {
    // While the fix is on, no host context means null is returned, not the old wrapper.
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The outer check avoids locking once created; the inner one stops a second manager if two
    // threads race.
    if (fragmentComponentManager == null) {
      synchronized (componentManagerLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = new FragmentComponentManager(this);
        }
      }
    }
    return fragmentComponentManager;
  }

  public final void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Reattaching is only allowed to the activity the current wrapper already belongs to; a
    // different one makes checkState throw.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    if (!injected) {
      injected = true;
      ((SummaryTemplateListFragment_GeneratedInjector) generatedComponent()).injectSummaryTemplateListFragment((SummaryTemplateListFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    if (!injected) {
      injected = true;
      ((SummaryTemplateListFragment_GeneratedInjector) generatedComponent()).injectSummaryTemplateListFragment((SummaryTemplateListFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Returns a copy of the inflater bound to this fragment's context wrapper, so inflated views
    // use it.
    return superLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
  }
}
