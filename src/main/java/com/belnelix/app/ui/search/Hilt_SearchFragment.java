/*
 * Gives the search screen's fragment its dependency injection. A lazily built
 * FragmentComponentManager supplies the component, and onAttach injects the fragment once through
 * SearchFragment_GeneratedInjector. The context, the layout inflater and the default ViewModel
 * factory are wrapped so that views and view models reach that component. The context wrapper is
 * built on first attach, after super.onAttach has given the fragment a base context, and is reused
 * from then on.
 */
package com.belnelix.app.ui.search;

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

public abstract class Hilt_SearchFragment extends BaseFragment implements GeneratedComponentManagerHolder {
    public boolean fragmentGetContextFixDisabled;
    public ContextWrapper contextWrapper;
    /**
     * Built on first use by componentManager; being volatile and guarded by the lock below, it is
     * created only once even when threads race.
     */
    public volatile FragmentComponentManager componentManagerInstance;
    /**
     * Set before the injector call, so a second onAttach from either overload does not inject
     * again.
     */
    public boolean injected;
    public final Object componentManagerLock = new Object();

    @Override
    public final FragmentComponentManager componentManager() {
        if (this.componentManagerInstance == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManagerInstance == null) {
                    this.componentManagerInstance = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManagerInstance;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Before attach the base context is null; unless the platform flag disables the fix, null
        // is returned instead of a wrapper.
        if (super.getContext() == null && !this.fragmentGetContextFixDisabled) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models registered in HiltViewModelMap are built with
        // injection, while others still go to the default factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater with the wrapped context lets views inflated by this fragment reach
        // the same component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        if (!this.injected) {
            this.injected = true;
            ((SearchFragment_GeneratedInjector) generatedComponent()).injectSearchFragment((SearchFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper2 = this.contextWrapper;
        // Throws IllegalStateException when an already built wrapper belongs to a different
        // activity from the one now attaching.
        Preconditions.checkState(contextWrapper2 == null || FragmentComponentManager.findActivity(contextWrapper2) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        if (!this.injected) {
            this.injected = true;
            ((SearchFragment_GeneratedInjector) generatedComponent()).injectSearchFragment((SearchFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            // Runs only while contextWrapper is null, so the first call fixes both the wrapper and
            // the flag for every later call.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.fragmentGetContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }
}
