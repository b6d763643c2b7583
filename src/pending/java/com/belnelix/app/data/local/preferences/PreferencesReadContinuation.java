package com.belnelix.app.data.local.preferences;

import m5.c_2;

/**
 * Continuation for the getTemplateVersion suspend function.
 *
 * @see AppPreferences#getTemplateVersion
 */
public final class PreferencesReadContinuation extends c_2 {

	Object L$0;
	int label;
	Object result;
	final AppPreferences appPreferences;

	public PreferencesReadContinuation(AppPreferences appPreferences, c_2 completion) {
		super(completion);
		this.appPreferences = appPreferences;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// The sign bit flags a resume, so getTemplateVersion reuses this continuation instead of
		// allocating another.
		this.label = (this.label | mask);
		return appPreferences.getTemplateVersion(this);
	}
}
