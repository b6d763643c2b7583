/*
 * Scroll listener whose behaviour depends on kind. Only kind 0 acts: it turns off the audio
 * player's auto scroll once the user starts dragging the list.
 */
package com.belnelix.app.ui.recordingresult;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Kind 0 expects a RecordingResultFragment as its target and reacts only to scroll state changes.
 */
public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object target;

    public RecyclerScrollListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 0:
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so settling and idle states leave
                // auto scroll unchanged.
                if (newState == 1) {
                    RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
                    ((RecordingResultFragment) this.target).getAudioPlayer().disableAutoScroll();
                    break;
                }
                break;
            default:
                break;
        }
    }
}
