package com.belnelix.app.ui.main

internal suspend fun MainFragment.StagedVideoImportJob(
    stagedVideo: StagedVideoImport,
    importSettings: ImportSettings,
) {
    // This entry point passes true as the third argument on every call.
    mainViewModel.importStagedVideo(stagedVideo, importSettings, true)
}
