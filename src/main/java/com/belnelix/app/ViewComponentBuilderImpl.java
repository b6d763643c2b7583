package com.belnelix.app;

import android.view.View;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builder for View-scoped Hilt components.
 */
public final class ViewComponentBuilderImpl implements ViewComponentBuilder {
    public View view;

    @Override
    public ViewComponentBuilder view(View view) {
        // getClass() throws NullPointerException on null, so a null view is never stored.
        view.getClass();
        this.view = view;
        return this;
    }

    /**
     * view must be set first through view(). The built component does not receive the view.
     */
    @Override
    public ViewComponent build() {
        Preconditions.checkBuilderRequirement(this.view, View.class);
        return new ViewComponentImpl();
    }
}
