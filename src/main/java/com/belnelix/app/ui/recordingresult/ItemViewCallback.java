/*
 * Function1 that takes the clicked View and hands it, together with the row position fixed at
 * construction, to the adapter's two-argument clickListener.
 */
package com.belnelix.app.ui.recordingresult;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ItemViewCallback implements Function1 {
    public final TranscriptionAdapter adapter;
    public final int position;

    public ItemViewCallback(TranscriptionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final Object invoke(Object obj) {
        View view = (View) obj;
        int[] speakerColors = TranscriptionAdapter.SPEAKER_COLORS;
        kotlin.jvm.functions.Function2<? super View, ? super Integer, Unit> callback = this.adapter.clickListener;
        if (callback != null) {
            // Unlike ItemClickListener, this path does not check isEditing, so it also fires in
            // edit mode. A null clickListener makes it a no-op, and the result is always Unit.
            callback.invoke(view, this.position);
        }
        return Unit.INSTANCE;
    }
}
