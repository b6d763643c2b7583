/*
 * Implements Handle with no members of its own and exposes one shared INSTANCE, though further
 * instances can still be made with new.
 */
package app.resources;

import common.Handle;

public final class SharedInstance implements Handle {

    public static final SharedInstance INSTANCE = new SharedInstance();
}
