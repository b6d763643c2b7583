/*
 * The two Google sign-in steps that choose the loading dialog's message.
 */
package com.belnelix.app.ui.settings;

public enum SignInStage {
    FETCHING_GOOGLE_TOKEN,
    VERIFYING_WITH_SERVER
}
