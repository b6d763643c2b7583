/*
 * Empty Hilt view component type that declares no injection methods of its own.
 */
package com.belnelix.app;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewComponentBase implements ViewComponent, GeneratedComponent {
}
