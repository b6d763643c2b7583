package com.belnelix.app.data.local.database

import androidx.lifecycle.lifecycleScope
import androidx.sqlite.SQLiteConnection
import com.belnelix.app.data.model.Speaker
import com.belnelix.app.ui.main.ImportSettings
import com.belnelix.app.ui.main.MainFragment
import com.belnelix.app.ui.main.StagedVideoImport
import com.belnelix.app.ui.main.StagedVideoImportJob
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.TaskCompletionSource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.TasksKt
import java.util.LinkedHashMap

/**
 * Function object capturing three values; [kind] selects the action run with them
 * and the invocation argument.
 */
public class CapturedValueDispatcher(
  public val first: Any,
  public val second: Any,
  public val third: Any,
  public val kind: Int,
) : (Any?) -> Any? {

  /** Builds the segment labeller: speakers by id, UI language code and speaker numbers by id. */
  public constructor(
    speakersById: LinkedHashMap<*, *>,
    languageCode: String,
    speakerIndexById: Map<*, *>,
  ) : this(languageCode, speakersById, speakerIndexById, 1)

  /**
   * Each kind casts first, second, third and value to fixed types. A mismatch throws
   * ClassCastException.
   */
  override fun invoke(value: Any?): Any? {
    return when (kind) {
      0 -> RecordingDao_Impl.queryRecordingsByIds(
        first as String,
        second as List<String>,
        third as RecordingDao_Impl,
        value as SQLiteConnection,
      )
      // The secondary constructor stores languageCode in first and speakersById in second, and
      // this branch reads them back in that order.
      1 -> run {
        val speakersById = second as LinkedHashMap<String, Speaker>
        val languageCode = first as String
        val speakerIndexById = third as Map<String, Int>
        val entity = value as RecordingSegmentEntity
        // A null speakerId leaves both speaker and index null, so only the unlabelled text can
        // result.
        val speaker = entity.speakerId?.let { speakersById[it] }
        val selectedSpeakerIndex = entity.speakerId?.let { speakerIndexById[it] }
        val isZh = d6.s_2.m0(languageCode, "zh", true)
        val isJa = d6.s_2.m0(languageCode, "ja", true)
        // The first matching rule wins. A named speaker comes first, then the numbered index, then
        // the raw speakerId. For example, speakerId "s2" with no speaker entry, index 2, and
        // neither isZh nor isJa gives "[Speaker2]: hello".
        val displayName = when {
          speaker != null && isZh && !speaker.speakerNameZhRCN.isBlank() -> speaker.speakerNameZhRCN
          speaker != null && !speaker.speakerName.isBlank() -> speaker.speakerName
          speaker != null && !speaker.speakerNameZhRCN.isBlank() -> speaker.speakerNameZhRCN
          // The index takes priority over the raw speakerId, so numbering stays consistent even
          // when ids are opaque.
          isZh && selectedSpeakerIndex != null -> "说话人${selectedSpeakerIndex}"
          isJa && selectedSpeakerIndex != null -> "話者${selectedSpeakerIndex}"
          selectedSpeakerIndex != null -> "Speaker${selectedSpeakerIndex}"
          isZh && entity.speakerId != null && !entity.speakerId.isBlank() -> "说话人${entity.speakerId}"
          isJa && entity.speakerId != null && !entity.speakerId.isBlank() -> "話者${entity.speakerId}"
          entity.speakerId != null && !entity.speakerId.isBlank() -> "Speaker${entity.speakerId}"
          else -> null
        }
        // With no label, the segment text is returned unchanged without brackets.
        if (displayName != null) "[${displayName}]: ${entity.text}" else entity.text
      }
      // The flag is set before the job is launched, so it reads true even if the job never starts.
      2 -> run { (first as Ref.BooleanRef).element = true
        val fragment = second as MainFragment
        // The job is bound to the fragment's lifecycleScope and is cancelled when that lifecycle
        // is destroyed.
        fragment.lifecycleScope.launch(block = StagedVideoImportJob(fragment, third as StagedVideoImport, value as ImportSettings, null))
        Unit }
      else -> TasksKt.a(first as CancellationTokenSource, second as Deferred<*>, third as TaskCompletionSource<*>, value as Throwable)
    }
  }
}
