/*
 * Five identity operations: change or bind email, bind or unbind Google, unbind Apple.
 */
package com.belnelix.app.ui.identity;

public enum IdentityAction {
    CHANGE_EMAIL,
    BIND_GOOGLE,
    UNBIND_GOOGLE,
    UNBIND_APPLE,
    BIND_EMAIL
}
