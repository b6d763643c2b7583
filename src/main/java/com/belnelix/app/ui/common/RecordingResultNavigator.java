package com.belnelix.app.ui.common;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belnelix.app.data.repository.RecordingRepository;
import com.belnelix.app.direct.R;
import com.belnelix.app.ui.recordingresult.RecordingResultFragment;
import com.belnelix.app.ui.recordingresult.SearchJumpTarget;

import javax.inject.Inject;

public final class RecordingResultNavigator {
    public final RecordingRepository repository;
    @Inject
    public RecordingResultNavigator(RecordingRepository recordingRepository) {
        this.repository = recordingRepository;
    }

    /**
     * Replaces the content of R.id.fragmentContainer in the fragment's parent manager, so that
     * container must exist there. The same false flag goes to newInstance and picks the plain commit.
     */
    public static void openResult(Fragment fragment, long j, SearchJumpTarget searchJumpTarget) {
        boolean z = false;
        RecordingResultFragment newInstance = RecordingResultFragment.Companion.newInstance(j, z, searchJumpTarget);
        FragmentManager parentFragmentManager = fragment.getParentFragmentManager();
        FragmentTransaction transaction = parentFragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, newInstance, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
