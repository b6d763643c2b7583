package com.belnelix.app;

import android.view.View;

import com.belnelix.app.logging.AppLogger;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

/**
 * Builder for View-scoped Hilt components.
 */
public final class ViewComponentBuilderImpl implements ViewComponentBuilder, ViewWithFragmentComponentBuilder {
    public View view;

    /**
     * view must be set first through view() or viewWithoutFragment(). The built component does not
     * receive the view.
     */
    public ViewWithFragmentComponent buildWithFragment() {
        AppLogger.checkRequirement(this.view, View.class);
        return new ViewWithFragmentComponentImpl();
    }

    public ViewComponentBuilder viewWithoutFragment(View view) {
        // getClass() throws NullPointerException on null, so a null view is never stored.
        view.getClass();
        this.view = view;
        return this;
    }

    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
        view.getClass();
        this.view = view;
        return this;
    }

    @Override
    public ViewComponent build() {
        AppLogger.checkRequirement(this.view, View.class);
        return new ViewComponentImpl();
    }
}
