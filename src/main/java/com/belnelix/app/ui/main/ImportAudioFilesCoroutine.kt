/*
 * Passes one chosen Uri, as a one-item list, together with the import settings to the view model's
 * importAudioFiles.
 */
package com.belnelix.app.ui.main

import android.net.Uri

/**
 * 選択されたファイルをインポートする
 */
class ImportAudioFilesCoroutine(
    private val fragment: MainFragment,
    private val uri: Uri,
    private val importSettings: ImportSettings
) {
    suspend operator fun invoke() {
        fragment.mainViewModel.importAudioFiles(
            listOf(uri),
            importSettings,
            true
        )
    }
}
