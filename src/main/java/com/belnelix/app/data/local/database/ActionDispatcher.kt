/*
 * Packs a DAO instance and one argument into a single-parameter function, so a database call can
 * be handed off and run later against the connection passed in as the invocation argument. The
 * caller picks the DAO action by kind at construction. invoke casts the stored values, forwards
 * them and returns whatever that action returns. UserIdentitySnapshotDao_Impl, for example, builds
 * kind 11 with itself and a snapshot and passes the result to performSuspending.
 */
package com.belnelix.app.data.local.database

import androidx.sqlite.SQLiteConnection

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
   * Kinds 0 to 11 take a SQLiteConnection and run a DAO action; the UI callbacks once merged in
   * here (12 to 19) are UiActionDispatcher. A wrong type for first, second or value throws
   * ClassCastException.
   */
  override fun invoke(value: Any?): Any? {
    // No connection is opened or closed here; the SQLiteConnection comes entirely from whoever
    // invokes this object.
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
      // Kind 7 is the one branch whose stored order is reversed: first holds the lookup key and
      // second the DAO, so the constructor call has to match that order.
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
      // Any kind not matched from 0 to 10 falls through to the snapshot insert below, which is
      // also where kind 11 lands.
      10 -> UserIdentityDao_Impl.insertAllAction(
        first as UserIdentityDao_Impl, second as List<UserIdentityEntity>, value as SQLiteConnection,
      )
      else -> UserIdentitySnapshotDao_Impl.insertOrReplaceAction(
        first as UserIdentitySnapshotDao_Impl, second as UserIdentitySnapshotEntity, value as SQLiteConnection,
      )
    }
  }
}
