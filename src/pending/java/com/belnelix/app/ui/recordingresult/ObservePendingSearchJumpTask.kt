package com.belnelix.app.ui.recordingresult

/**
 * Runs [SearchJumpObserverTask] bound to the fragment's view lifecycle owner.
 */
class ObservePendingSearchJumpTask(
    private val fragment: RecordingResultFragment,
) {
    suspend fun run() {
        val viewLifecycleOwner =  fragment.viewLifecycleOwner
        // Passes the view lifecycle owner, not the fragment, with the search-jump collection as
        // the block.
        androidx.lifecycle.w0_2.i(viewLifecycleOwner) { SearchJumpObserverTask(fragment).run() }
    }
}
