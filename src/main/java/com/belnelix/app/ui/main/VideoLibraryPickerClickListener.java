/*
 * Serves two buttons of VideoLibraryPickerFragment from one click class, chosen by mode: 0 leaves
 * the screen by popping the parent fragment manager's back stack, and any other value asks for
 * permission to read videos through the fragment's permissionLauncher.
 */
package com.belnelix.app.ui.main;

import android.os.Build;
import android.view.View;

public final class VideoLibraryPickerClickListener implements View.OnClickListener {
    public final int mode;
    public final VideoLibraryPickerFragment fragment;

    public VideoLibraryPickerClickListener(VideoLibraryPickerFragment videoLibraryPickerFragment, int i) {
        this.mode = i;
        this.fragment = videoLibraryPickerFragment;
    }

    @Override 
    public final void onClick(View view) {
        int collectionSizeOrDefault = this.mode;
        VideoLibraryPickerFragment videoLibraryPickerFragment1 = this.fragment;
        switch (collectionSizeOrDefault) {
            case 0:
                VideoLibraryPickerFragment.Companion companion = VideoLibraryPickerFragment.Companion;

                videoLibraryPickerFragment1.getParentFragmentManager().popBackStack();
                break;
            default:
                // From API level 33 video access needs READ_MEDIA_VIDEO; on older releases the
                // broader READ_EXTERNAL_STORAGE permission is requested instead.
                videoLibraryPickerFragment1.permissionLauncher.launch(Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_EXTERNAL_STORAGE");
                break;
        }
    }
}
