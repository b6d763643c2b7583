/*
 * Base fragment that wires RecordingResultFragment into Hilt. On attach it wraps the context in a
 * Hilt context wrapper and injects the fragment, through a component taken from a lazily built
 * component manager. It also routes layout inflation and the default ViewModel factory through
 * Hilt. The injected flag limits injection to the first attach, and the wrapper is created once by
 * ensureContext.
 */
package com.belnelix.app.ui.recordingresult;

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

public abstract class Hilt_RecordingResultFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  @Override
  public final void onAttach(final Context context) {
    super.onAttach(context);
    ensureContext();
    // Fragment's onAttach(Context) can also call onAttach(Activity), so this flag stops the second
    // call from injecting again.
    if (!(injected)) {
      injected = true;
      ( (RecordingResultFragment_GeneratedInjector) (generatedComponent()) ).injectRecordingResultFragment(UnsafeCasts.unsafeCast(this));
    }
  }
  @Override
  public final void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Once a wrapper exists, re-attaching to a different activity fails here, because the wrapper
    // is bound to the first activity's context.
    Preconditions.checkState(( ( contextWrapper) == null || FragmentComponentManager.findActivity(contextWrapper) == activity ), "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    ensureContext();
    if (!(injected)) {
      injected = true;
      ( (RecordingResultFragment_GeneratedInjector) (generatedComponent()) ).injectRecordingResultFragment(UnsafeCasts.unsafeCast(this));
    }
  }
  @Override
  public final Context getContext() {
    // Returns null when there is no base context and contextRetrieved is false. Otherwise it makes
    // sure the wrapper exists and returns it, even if the base context has since gone.
    if (( ( super.getContext() ) == null && !(contextRetrieved) )) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }
  @Override
  public final LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
    LayoutInflater layoutInflater;
    layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned onto a Hilt wrapper so the views it inflates resolve against this
    // fragment's component.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the volatile field is read without the lock and checked again inside
    // it, so only one FragmentComponentManager is created for this fragment.
    if (( ( cachedComponentManager ) == null )) {
      {
        synchronized (componentManagerLock) {
          if (( ( cachedComponentManager ) == null )) {
            cachedComponentManager = new FragmentComponentManager(this);
          }
        }
      }
    }
    return this.cachedComponentManager;
  }
  public final void ensureContext() {
    // The wrapper and the flag are set only on the first call; later calls change nothing.
    if (( ( contextWrapper ) == null )) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Records whether the getContext fix is disabled for this context; getContext reads it to
      // decide whether to return the wrapper without a base context.
      contextRetrieved = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }
  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt-annotated ViewModels are built by Hilt, with the given
    // factory used for other ViewModels.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
  public ContextWrapper contextWrapper;
  public boolean injected = false;
  public boolean contextRetrieved = false;
  /**
   * Volatile so the unlocked first check in componentManager sees a fully published instance.
   */
  public volatile FragmentComponentManager cachedComponentManager;
  public final Object componentManagerLock = new Object();
}
