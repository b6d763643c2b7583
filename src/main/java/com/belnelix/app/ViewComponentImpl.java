package com.belnelix.app;

/**
 * Hilt generated view component implementation.
 */
public final class ViewComponentImpl extends ViewComponentBase {
}
