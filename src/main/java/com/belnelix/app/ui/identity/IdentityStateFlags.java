/*
 * Declares only NONE, an int constant equal to zero.
 */
package com.belnelix.app.ui.identity;

public final class IdentityStateFlags {
    public static final int NONE = 0;
}
