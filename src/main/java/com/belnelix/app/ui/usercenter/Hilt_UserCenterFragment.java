/*
 * Wires UserCenterFragment into Hilt. Attaching wraps the host context, creates the fragment's
 * component manager on first use, and injects the fragment once through
 * UserCenterFragment_GeneratedInjector. getContext and onGetLayoutInflater return wrapped
 * contexts, so lookups and inflated views resolve through the component. Hilt's view model factory
 * replaces the default one. Until the wrapper exists, getContext returns null, and the wrapper is
 * bound to the first host activity.
 */
package com.belnelix.app.ui.usercenter;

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

public abstract class Hilt_UserCenterFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  /**
   * Created once by ensureContextWrapper and never cleared, so a later attach has to use the same
   * activity.
   */
  public ContextWrapper contextWrapper;

  /**
   * Read by getContext; false until the wrapper has been built.
   */
  public boolean contextFixDisabled = false;

  /**
   * Volatile so the double-checked creation in componentManager publishes a fully constructed
   * manager across threads.
   */
  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new Object();

  /**
   * Keeps injection to a single pass even if both onAttach overloads run.
   */
  public boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final Context getContext() {
    // With no base context and the fix flag still false, this returns null instead of the old
    // wrapper.
    if (super.getContext() == null && !contextFixDisabled) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory supplies Hilt view models from the component and hands others to the
    // fragment's own default factory.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Get the manager for the generated component. This creates the component if it is not created
   * yet.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // The flag comes from the same base context that was wrapped.
      contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivityContext = contextWrapper;
    // The state check fails if an existing wrapper points at another activity, which happens when
    // a retained fragment is reattached.
    Preconditions.checkState(
        wrappedActivityContext == null
            || FragmentComponentManager.findActivity(wrappedActivityContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContextWrapper();
    if (!injected) {
      injected = true;
      ((UserCenterFragment_GeneratedInjector) this.generatedComponent())
          .injectUserCenterFragment(UnsafeCasts.<UserCenterFragment>unsafeCast(this));
    }
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning limits the wrapped context to inflations made by this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    if (!injected) {
      injected = true;
      ((UserCenterFragment_GeneratedInjector) this.generatedComponent())
          .injectUserCenterFragment(UnsafeCasts.<UserCenterFragment>unsafeCast(this));
    }
  }
}
