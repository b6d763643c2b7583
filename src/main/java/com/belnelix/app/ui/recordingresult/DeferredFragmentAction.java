/*
 * Runnable that runs a search on a RecordingResultFragment later, with kind choosing the target: 0
 * searches the summary and any other value searches the transcript. Each branch first checks that
 * the fragment is still added, its transcript binding exists and search is visible, and does
 * nothing otherwise. The summary branch also requires that the transcription tab is not the
 * current one.
 */
package com.belnelix.app.ui.recordingresult;

public final class DeferredFragmentAction implements Runnable {
    /**
     * Selects the branch in run; only 0 is singled out, so every other value, negative ones
     * included, means a transcript search.
     */
    public final int $kind;
    public final RecordingResultFragment fragment;
    public final String message;

    public DeferredFragmentAction(RecordingResultFragment recordingResultFragment, String text, int kind) {
        this.$kind = kind;
        this.fragment = recordingResultFragment;
        this.message = text;
    }

    @Override
    public final void run() {
        int i = this.$kind;
        String text = this.message;
        RecordingResultFragment fragment = this.fragment;
        switch (i) {
            case 0:
                RecordingResultFragment.Companion companion = RecordingResultFragment.Companion;
                // Search only while the fragment is still attached and the search is shown
                if (fragment.isAdded() && fragment.getTranscriptBinding() != null && !fragment.isTranscriptionTab() && fragment.isSearchVisible) {
                    fragment.searchSummary(text);
                    break;
                }
                break;
            default:
                RecordingResultFragment.Companion companion2 = RecordingResultFragment.Companion;
                // Search only while the fragment is still attached and the search is shown
                if (fragment.isAdded() && fragment.getTranscriptBinding() != null && fragment.isSearchVisible) {
                    fragment.searchTranscript(text);
                    break;
                }
                break;
        }
    }
}
