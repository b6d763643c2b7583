/*
 * Saves the state of AppPreferences.getTemplateVersion across a suspension. L$0 keeps its single
 * saved local, label the step reached, and result the value passed in when it continues.
 */
package com.belnelix.app.data.local.preferences;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for the getTemplateVersion suspend function.
 *
 * @see AppPreferences#getTemplateVersion
 */
public final class PreferencesReadContinuation extends ContinuationImpl {

	Object L$0;
	int label;
	Object result;
	final AppPreferences appPreferences;

	public PreferencesReadContinuation(AppPreferences appPreferences, ContinuationImpl completion) {
		super(completion);
		this.appPreferences = appPreferences;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// Only the sign bit is added, so the stored step survives; for example, 1 becomes
		// 0x80000001.
		this.label = (this.label | mask);
		return appPreferences.getTemplateVersion(this);
	}
}
