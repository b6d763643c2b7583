package com.belnelix.app.ui.main

internal suspend fun MainFragment.StagedVideoImportJob(
    stagedVideo: StagedVideoImport,
    importSettings: ImportSettings,
) {
    // This entry point always asks for transcription once the audio is extracted.
    importStagedVideoCoroutine(mainViewModel, importSettings, stagedVideo, true)
}
