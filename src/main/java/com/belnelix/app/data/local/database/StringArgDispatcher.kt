/*
 * Binds one string argument to a numbered action so it can be passed around as a plain function.
 * Kinds 0 to 16 hand the argument and the connection given to invoke straight to a DAO companion
 * action. Kind 17 tests a usage report's id against the argument, and every other kind joins the
 * argument with a text piece.
 */
package com.belnelix.app.data.local.database

import androidx.sqlite.SQLiteConnection
import com.belnelix.app.data.local.datastore.PendingUsageReductionReport

/**
 * Function object capturing one string [arg]; [kind] selects the action run with it
 * and the invocation argument.
 */
public class StringArgDispatcher(
  public val arg: String,
  public val kind: Int,
) : (Any?) -> Any? {

  override fun invoke(value: Any?): Any? {
    return when (kind) {
      0 -> BenefitConfigDao_Impl.queryByKeyOnce(arg, value as SQLiteConnection)
      1 -> BenefitConfigDao_Impl.queryByKey(arg, value as SQLiteConnection)
      2 -> MembershipTransitionDao_Impl.queryByUser(arg, value as SQLiteConnection)
      3 -> MembershipTransitionDao_Impl.queryByUserOnce(arg, value as SQLiteConnection)
      4 -> MembershipTransitionDao_Impl.deleteByUserRows(arg, value as SQLiteConnection)
      5 -> RecordingDao_Impl.markUnrecoverableTranscriptionsFailed(arg, value as SQLiteConnection)
      6 -> RecordingSegmentDao_Impl.runSearchRecordingIdsByContent(arg, value as SQLiteConnection)
      7 -> UserBenefitDao_Impl.getBenefitByUserAction(arg, value as SQLiteConnection)
      8 -> UserBenefitDao_Impl.getBenefitByUserOnceAction(arg, value as SQLiteConnection)
      9 -> UserBenefitDao_Impl.deleteByUserAction(arg, value as SQLiteConnection)
      10 -> UserDao_Impl.activateUserAction(arg, value as SQLiteConnection)
      11 -> UserDao_Impl.queryUserById(arg, value as SQLiteConnection)
      12 -> UserIdentityDao_Impl.queryByUserAction(arg, value as SQLiteConnection)
      13 -> UserIdentityDao_Impl.queryByUserOnceAction(arg, value as SQLiteConnection)
      14 -> UserIdentityDao_Impl.deleteByUserAction(arg, value as SQLiteConnection)
      15 -> UserIdentitySnapshotDao_Impl.getByUserOnceAction(arg, value as SQLiteConnection)
      16 -> UserIdentitySnapshotDao_Impl.deleteByUserAction(arg, value as SQLiteConnection)
      // Acts as a predicate that is true only when the report's id equals the stored string
      // exactly, case included.
      17 -> run {
        val report = value as PendingUsageReductionReport
        report.reportId == arg
      }
      // A blank piece replaces the text only if it is at least as long; other pieces are appended.
      else -> {
        val piece = value as String
        if (piece.isBlank()) {
          // For example, with arg "ab", a piece of three spaces replaces it and a single space
          // leaves "ab" unchanged. A non-blank piece "c" yields "abc".
          if (piece.length >= arg.length) piece else arg
        } else {
          arg + piece
        }
      }
    }
  }
}
