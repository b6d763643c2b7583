package com.belnelix.app.data.local.database

import android.net.Uri
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import androidx.sqlite.SQLiteConnection
import com.belnelix.app.data.model.Language
import com.belnelix.app.data.model.RecordingItem
import com.belnelix.app.domain.benefit.BenefitDispatcher
import com.belnelix.app.ui.dialog.ImportDialog
import com.belnelix.app.ui.dialog.InternalAudioListener
import com.belnelix.app.ui.dialog.LanguageDialogStateB
import com.belnelix.app.ui.dialog.TranslationDialog
import com.belnelix.app.ui.main.ImportAudioFilesCoroutine
import com.belnelix.app.ui.main.ImportSettings
import com.belnelix.app.ui.main.MainFragment
import com.belnelix.app.ui.recordingresult.RecordingResultFragment
import com.belnelix.app.ui.recordingresult.SegmentTextEditHandler
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.`HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`
import kotlinx.coroutines.future.FutureKt
import kotlinx.coroutines.launch
import app.ui.selection.SelectionOption

/**
 * Function object capturing two values, [first] and [second]; [kind] selects the action
 * run with them and the invocation argument.
 */
public class ActionDispatcher(
  public val kind: Int,
  public val first: Any,
  public val second: Any?,
) : (Any?) -> Any? {

  /**
   * Kinds 0 to 11 take a SQLiteConnection and run a DAO action. Kinds 12 to 19 are UI callbacks
   * that return Unit. Kind 20 and the default take a Throwable. A wrong type for first, second or
   * value throws ClassCastException.
   */
  override fun invoke(value: Any?): Any? {
    return when (kind) {
      0 -> BenefitConfigDao_Impl.insertEntity(
        first as BenefitConfigDao_Impl,
        second as BenefitConfigEntity,
        value as SQLiteConnection,
      )
      1 -> MembershipTransitionDao_Impl.insertEntity(
        first as MembershipTransitionDao_Impl,
        second as MembershipTransitionEntity,
        value as SQLiteConnection,
      )
      2 -> ProductCatalogItemDao_Impl.runInsertOrReplace(
        first as ProductCatalogItemDao_Impl,
        second as List<ProductCatalogItemEntity>,
        value as SQLiteConnection,
      )
      3 -> RecordingDao_Impl.queryRecordingsByStatus(
        first as RecordingDao_Impl,
        second as TranscriptionStatus,
        value as SQLiteConnection,
      )
      4 -> RecordingSegmentDao_Impl.runInsertSegments(
        first as RecordingSegmentDao_Impl,
        second as List<com.belnelix.app.data.local.database.RecordingSegmentEntity>,
        value as SQLiteConnection,
      )
      5 -> SpeakerDao_Impl.runInsertSpeakers(
        first as SpeakerDao_Impl,
        second as List<com.belnelix.app.data.local.database.SpeakerEntity>,
        value as SQLiteConnection,
      )
      6 -> SummaryTemplateDao_Impl.runUpsertTranslationCache(
        first as SummaryTemplateDao_Impl,
        second as com.belnelix.app.data.local.database.SummaryTemplateTranslationCacheEntity,
        value as SQLiteConnection,
      )
      // Kind 7 alone puts the key String in first and the DAO in second. Swapping them breaks the
      // casts.
      7 -> SummaryTemplateDao_Impl.queryTemplateByKey(
        first as String,
        second as SummaryTemplateDao_Impl,
        value as SQLiteConnection,
      )
      8 -> SummaryTemplateDao_Impl.runInsertTemplates(
        first as SummaryTemplateDao_Impl,
        second as List<com.belnelix.app.data.local.database.SummaryTemplateEntity>,
        value as SQLiteConnection,
      )
      9 -> UserBenefitDao_Impl.insertOrReplaceAction(
        first as UserBenefitDao_Impl, second as UserBenefitEntity, value as SQLiteConnection,
      )
      10 -> UserIdentityDao_Impl.insertAllAction(
        first as UserIdentityDao_Impl, second as List<UserIdentityEntity>, value as SQLiteConnection,
      )
      11 -> UserIdentitySnapshotDao_Impl.insertOrReplaceAction(
        first as UserIdentitySnapshotDao_Impl, second as UserIdentitySnapshotEntity, value as SQLiteConnection,
      )
      // Each UI branch ends in Unit, so callers get Unit whatever the callee returns.
      12 -> { (first as BenefitDispatcher).invoke((second as RecordingItem).id, value as String); Unit }
      // 13..15: pick the language whose code matches the chosen option, else the list's fallback entry.
      13 -> { (first as ImportDialog).selectedLanguage = (second as List<Language>).find { it.code == (value as SelectionOption).id } ?: h5.m_2.n0(second as List<Language>) as Language; Unit }
      // find takes the first match, so duplicate codes resolve to the earliest entry.
      14 -> { (first as InternalAudioListener).selectedLanguage = (second as List<Language>).find { it.code == (value as SelectionOption).id } ?: h5.m_2.n0(second as List<Language>) as Language; Unit }
      15 -> { (first as LanguageDialogStateB).selectedLanguage = (second as List<Language>).find { it.code == (value as SelectionOption).id } ?: h5.m_2.n0(second as List<Language>) as Language; Unit }
      16 -> { val fragment = first as MainFragment
        // The import runs in the fragment's lifecycleScope, so it is cancelled when that lifecycle
        // is destroyed.
        fragment.lifecycleScope.launch(block = ImportAudioFilesCoroutine(fragment, second as Uri, value as ImportSettings, null)); Unit }
      17 -> { (first as RecordingResultFragment).viewModel.renameRecording((second as com.belnelix.app.data.local.database.RecordingEntity).id, value as String); Unit }
      18 -> run { val fragment = first as RecordingResultFragment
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
      19 -> { (first as SegmentTextEditHandler).invoke((second as RecordingSegmentEntity).id, value as String); Unit }
      20 -> HandlerContext.c(first as HandlerContext, second as `HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`, value as Throwable)
      else -> FutureKt.b(first as CompletableFuture<*>, second as Deferred<*>, value as Throwable)
    }
  }
}
