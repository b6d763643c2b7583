/*
 * Adds nothing to ViewWithFragmentComponentBase and is the concrete type that gets built.
 */
package com.belnelix.app;

public final class ViewWithFragmentComponentImpl extends ViewWithFragmentComponentBase {
}
