/*
 * TextWatcher that passes the text after every change to a callback and ignores the before and
 * during events.
 */
package com.belnelix.app.ui.recordingresult;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.functions.Function1;

public final class FunctionTextWatcher implements TextWatcher {
    public final Function1<? super String, ?> callback;

    public FunctionTextWatcher(Function1<? super String, ?> callback) {
        this.callback = callback;
    }

    @Override
    public final void	afterTextChanged(Editable s) {
        String text = s != null ? s.toString() : null;
        // A null Editable reaches the callback as an empty string, so the callback never receives
        // null.
        String safeText = text != null ? text : "";
        callback.invoke(safeText);
    }

    @Override
    public final void	beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void	onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
