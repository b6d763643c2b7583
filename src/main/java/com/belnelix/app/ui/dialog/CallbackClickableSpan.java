package com.belnelix.app.ui.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;

/**
 * CallbackClickableSpan - A custom clickable span for use in TextViews to trigger a callback when clicked.
 * This span invokes a provided callback when the text is clicked.
 *
 * @property callback The callback to be invoked when the text span is clicked.
 * @property color The color to be applied to the text span.
 */
public final class CallbackClickableSpan extends ClickableSpan {

    /**
     * Invoked on every click without a null check, so it must be non-null.
     */
    public final Function0 callback;
    public final int color;

    /**
     * Constructor to initialize the clickable span with a color and a callback function.
     *
     * @param color The color to apply to the text.
     * @param callback The callback to invoke when the text span is clicked.
     */
    public CallbackClickableSpan(int color, Function0 callback) {
        super();

        this.callback = callback;
        this.color = color;
    }

    /**
     * Handles the click event on the text span by invoking the callback.
     *
     * @param widget The view that contains the span (usually a TextView).
     */
    @Override
    public final void onClick(@NonNull View widget) {
        callback.invoke();
    }

    /**
     * Updates the drawing state of the text, applying the specified color and removing underline.
     *
     * @param ds The text paint to modify.
     */
    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        // The super call sets the link colour and turns the underline on. The two lines after it
        // override both, so they must stay after it.
        super.updateDrawState(ds);
        ds.setColor(color);  // Apply the color
        ds.setUnderlineText(false);  // Remove underline
    }
}
