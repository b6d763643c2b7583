/*
 * Runs one fragment action chosen by the integer given at construction, so an instance can be
 * handed to dialogs as a plain no-argument function. The actions request screen capture or
 * record-audio permission, open a three-choice dialog whose buttons are further instances of this
 * class, swap in a picker or help fragment, or open a document picker. Each request goes through a
 * launcher owned by the fragment, so its result is handled by the fragment rather than here.
 */
package com.belnelix.app.ui.main

import androidx.core.content.ContextCompat
import android.Manifest
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.fragment.app.commit
import com.belnelix.app.direct.R
import com.belnelix.app.ui.dialog.MultiActionDialog
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory

/**
 * MainFragment の各操作を実行するコールバック
 *
 * @param actionId 実行する操作の番号
 */
class MainFragmentCallback(
    private val fragment: MainFragment,
    private val actionId: Int
) : () -> Unit {

    override fun invoke() {
        when (actionId) {
            ACTION_SYSTEM_AUDIO -> {
                AppLogger.log(
                    LogCategory.UI,
                    LogCategory.format(
                        "[INT_AUDIO_TRACE] MainFragment received request to launch MediaProjection currentDialogPresent=%s",
                        fragment.recordingDialog != null
                    ),
                    null
                )
                // Below Android 10 this action does nothing beyond the log line above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // MediaProjection の許可ダイアログを表示する
                    AppLogger.log(
                        LogCategory.UI,
                        "[INT_AUDIO_TRACE] requestMediaProjection launching system permission dialog",
                        null
                    )
                    // "media_projection" is the value of Context.MEDIA_PROJECTION_SERVICE, so the
                    // cast yields the MediaProjectionManager.
                    val projectionManager =
                        fragment.requireContext().getSystemService("media_projection") as MediaProjectionManager
                    val intent = projectionManager.createScreenCaptureIntent()
                    fragment.mediaProjectionLauncher.launch(intent)
                }
            }
            ACTION_INTERNAL_AUDIO -> {
                fragment.analyticsTracker.trackEvent("system_record")
                // The source is stored before the permission check, so it is already set whichever
                // branch below carries the flow on.
                fragment.pendingRecordingSource = AudioSourceType.INTERNAL_AUDIO

                val isPermissionGranted = ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
                // With RECORD_AUDIO already granted, the flow goes straight to the fragment's
                // notification-permission step; otherwise the launcher asks for it first.
                if (isPermissionGranted) {
                    fragment.requestNotificationPermission()
                } else {
                    // 権限なし
                    fragment.recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
            ACTION_NEW_RECORD -> {
                // Each dialog button gets its own callback with a different action id, so a choice
                // re-enters invoke with action id 3, 4 or 5.
                val multiActionDialog = MultiActionDialog(
                    fragment.requireContext(),
                    MainFragmentCallback(fragment, ACTION_SPECIFIC_VIDEO_LIBRARY),
                    MainFragmentCallback(fragment, ACTION_SPECIFIC_AUDIO_LIBRARY),
                    MainFragmentCallback(fragment, ACTION_SPECIFIC_SIDE_LOAD)
                )
                multiActionDialog.show()
            }
            ACTION_SPECIFIC_VIDEO_LIBRARY -> {
                fragment.parentFragmentManager.commit {
                    replace(R.id.fragmentContainer, VideoLibraryPickerFragment())
                    // Putting the transaction on the back stack lets Back return to the replaced
                    // fragment.
                    addToBackStack(null)
                }
            }
            ACTION_SPECIFIC_AUDIO_LIBRARY -> {
                // The two MIME filters let the picker offer both audio and video documents.
                fragment.openDocumentLauncher.launch(arrayOf("audio/*", "video/*"))
            }
            else -> {
                // ACTION_SPECIFIC_SIDE_LOAD has no branch of its own and ends here, as does any id
                // outside 0 to 5.
                fragment.parentFragmentManager.commit {
                    replace(R.id.fragmentContainer, ThirdPartyImportHelpFragment())
                    addToBackStack(null)
                }
            }
        }
    }

    companion object {
        // 分岐内容別に番号のアクションIDを振る
        const val ACTION_SYSTEM_AUDIO = 0
        /**
         * Values must stay distinct, because invoke matches on them and any unmatched id falls
         * through to the help screen.
         */
        const val ACTION_INTERNAL_AUDIO = 1
        const val ACTION_NEW_RECORD = 2
        const val ACTION_SPECIFIC_VIDEO_LIBRARY = 3
        const val ACTION_SPECIFIC_AUDIO_LIBRARY = 4
        const val ACTION_SPECIFIC_SIDE_LOAD = 5
    }
}
