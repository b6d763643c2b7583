package com.belnelix.app.data.local.preferences;

import l5.f_2;

import m5.c_2;

/**
 * Continuation for the emit suspend function.
 *
 * @see TemplateVersionCollector#emit
 */
public final class PreferencesCollectContinuation extends c_2 {

	int I$0;
	Object L$0;
	Object L$1;
	Object L$2;
	Object L$3;
	int label;
	Object result;
	final TemplateVersionCollector templateVersionCollector;

	public PreferencesCollectContinuation(TemplateVersionCollector templateVersionCollector, f_2 completion) {
		super(completion);
		this.templateVersionCollector = templateVersionCollector;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		int mask = Integer.MIN_VALUE;
		// Setting the sign bit flags a resume. emit then continues from the saved label and locals
		// rather than from the null value passed.
		this.label = (this.label | mask);
		return templateVersionCollector.emit(
				null,
				this
		);
	}
}
