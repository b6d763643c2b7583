package com.belnelix.app.data.local.database

import androidx.sqlite.SQLiteConnection
import com.belnelix.app.data.model.Speaker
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
   * ClassCastException. The UI callback once merged in here (kind 2) is UiCapturedValueDispatcher.
   */
  override fun invoke(value: Any?): Any? {
    return when (kind) {
      0 -> RecordingDao_Impl.queryRecordingsByIds(
        first as String,
        second as List<Long>,
        third as RecordingDao_Impl,
        value as SQLiteConnection,
      )
      // The secondary constructor stores languageCode in first and speakersById in second, and
      // this branch (kind 1) reads them back in that order.
      else -> run {
        val speakersById = second as LinkedHashMap<String, Speaker>
        val languageCode = first as String
        val speakerIndexById = third as Map<String, Int>
        val entity = value as RecordingSegmentEntity
        // A null speakerId leaves both speaker and index null, so only the unlabelled text can
        // result.
        val speaker = entity.speakerId?.let { speakersById[it] }
        val selectedSpeakerIndex = entity.speakerId?.let { speakerIndexById[it] }
        val isZh = languageCode.startsWith("zh", ignoreCase = true)
        val isJa = languageCode.startsWith("ja", ignoreCase = true)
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
    }
  }
}
