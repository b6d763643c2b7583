/*
 * Gives the bottom sheet fragment dependency injection: on attach it builds a context wrapper,
 * then uses BindGoogleBottomSheetFragment_GeneratedInjector to fill in the
 * BindGoogleBottomSheetFragment subclass one time. The component comes from a
 * FragmentComponentManager that is created lazily and shared by injection, generatedComponent and
 * the default view model factory. getContext and the layout inflater hand out contexts wrapped
 * around this fragment, so lookups from its views reach the same component. onAttach has to run
 * before any injected member is used.
 */
package com.belnelix.app.ui.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BindGoogleBottomSheetFragment extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Built at most once by componentManager; volatile so a thread that sees it non-null also sees a
   * fully built manager.
   */
  public volatile FragmentComponentManager fragmentComponentManager;

  /**
   * Set only inside initializeComponentContext, together with contextWrapper, so when it is true
   * the wrapper is already non-null.
   */
  public boolean contextFixDisabled;

  public final Object componentLock = new Object();

  /**
   * Guards the one-time injection; it is set before the inject call, so a second onAttach skips
   * injecting.
   */
  public boolean injected;

  public ContextWrapper contextWrapper;

  public Hilt_BindGoogleBottomSheetFragment() {
    contextFixDisabled = false;
    injected = false;
  }

  public final void initializeComponentContext() {
    // The wrapper is made from the first host context seen; later calls keep it, which the
    // Activity overload of onAttach relies on for its check.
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
      ((BindGoogleBottomSheetFragment_GeneratedInjector) generatedComponent())
          .injectBindGoogleBottomSheetFragment((BindGoogleBottomSheetFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // On the first attach no wrapper exists and the check passes; a later attach to a different
    // activity fails with this message instead of keeping a wrapper bound to the old activity.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    initializeComponentContext();
    if (!injected) {
      injected = true;
      ((BindGoogleBottomSheetFragment_GeneratedInjector) generatedComponent())
          .injectBindGoogleBottomSheetFragment((BindGoogleBottomSheetFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
