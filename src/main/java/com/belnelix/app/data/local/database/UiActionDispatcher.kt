/*
 * Routes a one-argument callback to one of eight UI actions picked by kind. first and second are
 * the captured state and the invocation value is the input. Each branch casts its captures to the
 * types that kind expects, so a mismatch throws ClassCastException when the callback is invoked,
 * not when it is built. Any kind outside 12 to 18 takes the last branch. The branches cover an
 * item callback, three language pickers, an audio import, a rename, the timestamp toggle and a
 * segment text edit.
 */
package com.belnelix.app.data.local.database

import android.net.Uri
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.data.model.Language
import com.belnelix.app.data.model.RecordingListItem
import com.belnelix.app.ui.dialog.ImportDialog
import com.belnelix.app.ui.dialog.InternalAudioListener
import com.belnelix.app.ui.dialog.LanguageDialogStateB
import com.belnelix.app.ui.dialog.TranslationDialog
import com.belnelix.app.ui.main.ImportAudioFilesCoroutine
import com.belnelix.app.ui.main.ImportSettings
import com.belnelix.app.ui.main.MainFragment
import com.belnelix.app.ui.recordingresult.RecordingResultFragment
import com.belnelix.app.ui.recordingresult.SegmentTextEditHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.ui.selection.SelectionOption

/**
 * The UI callbacks that R8 had merged into ActionDispatcher (its kinds 12 to 19), capturing [first]
 * and [second]; [kind] selects the callback run with them and the invocation argument.
 */
public class UiActionDispatcher(
  public val kind: Int,
  public val first: Any,
  public val second: Any?,
) : (Any?) -> Any? {

  override fun invoke(value: Any?): Any? {
    return when (kind) {
      // Each UI branch ends in Unit, so callers get Unit whatever the callee returns.
      12 -> { (first as (Long, String) -> Unit).invoke((second as RecordingListItem).id, value as String); Unit }
      // 13..15: pick the language whose code matches the chosen option, else the list's fallback entry.
      13 -> { (first as ImportDialog).selectedLanguage = (second as List<Language>).find { it.code == (value as SelectionOption).id } ?: (second as List<Language>).first(); Unit }
      // find takes the first match, so duplicate codes resolve to the earliest entry.
      14 -> { (first as InternalAudioListener).selectedLanguage = (second as List<Language>).find { it.code == (value as SelectionOption).id } ?: (second as List<Language>).first(); Unit }
      // Example: with codes en and ja and an option id of fr, nothing matches and the en entry is
      // chosen. An empty list makes first() throw NoSuchElementException.
      15 -> { (first as LanguageDialogStateB).selectedLanguage = (second as List<Language>).find { it.code == (value as SelectionOption).id } ?: (second as List<Language>).first(); Unit }
      // The Uri comes from the captured second value and the import settings from the invocation
      // argument.
      16 -> { val fragment = first as MainFragment
        // The import runs in the fragment's lifecycleScope, so it is cancelled when that lifecycle
        // is destroyed.
        fragment.lifecycleScope.launch { ImportAudioFilesCoroutine(fragment, second as Uri, value as ImportSettings)() }; Unit }
      // Renames through the fragment's view model, keyed by the captured recording's id, with the
      // invocation string as the new name.
      17 -> { (first as RecordingResultFragment).viewModel.renameRecording((second as com.belnelix.app.data.local.database.RecordingEntity).id, value as String); Unit }
      18 -> run { val fragment = first as RecordingResultFragment
        // The one boolean drives the fragment flag, the adapter, the dialog and its switch, so all
        // four stay in agreement.
        val booleanValue = value as Boolean
        fragment.showTimestamps = booleanValue
        // The adapter refreshes only when its flag actually changes, which avoids full rebinds on
        // repeated identical values.
        fragment.transcriptAdapter.let { if (it.showTimestamps != booleanValue) { it.showTimestamps = booleanValue; it.notifyDataSetChanged() } }
        // The ref is read when this runs, not when it was built. Its element must already hold a
        // TranslationDialog, or the cast fails.
        val dialog = (second as Ref.ObjectRef<*>).element as TranslationDialog
        dialog.showTimestamps = booleanValue
        (dialog.binding.actionLayout as SwitchCompat).isChecked = booleanValue; Unit }
      // 19
      else -> { (first as SegmentTextEditHandler).invoke((second as RecordingSegmentEntity).id, value as String); Unit }
    }
  }
}
