package com.belnelix.app.ui.dialog

import com.belnelix.app.data.local.database.TranscriptionMethod

/**
 * The transcription-method popup's receiver: its CLOUD and LOCAL rows (UserCenterBindClickListener
 * mode 0, LocalMethodClickListener) report the chosen method to [onMethodSelected].
 */
class TranscriptionMethodSelector(
    @JvmField val onMethodSelected: (TranscriptionMethod) -> Unit,
)
