package com.belnelix.app.core;

import m5.c_2;

/**
 * Continuation for applySavedLanguage. It holds the resume value, the state label and one saved
 * local between suspension and resumption.
 */
public final class ApplySavedLanguageContinuation extends c_2 {

    final AppLocaleManager manager;
    public ApplySavedLanguageContinuation(AppLocaleManager appLocaleManager,
            c_2 continuation) {
        super(continuation);
        this.manager = appLocaleManager;
    }

    Object result;
    int label;
    Object savedState;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks a resumed call so the suspend function reuses this continuation.
        this.label |= 0x80000000;
        return this.manager.applySavedLanguage(this);
    }
}
