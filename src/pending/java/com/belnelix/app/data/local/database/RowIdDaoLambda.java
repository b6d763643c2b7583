/*
 * Runs one of ten operations keyed by a single long on a SQLiteConnection, spanning recording,
 * segment, speaker and summary template helpers; no DAO instance is held, so invoke only forwards
 * the captured value and the connection to the static helper that branch selects and returns its
 * result.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class RowIdDaoLambda implements Function1<Object, Object> {

    /**
     * Passed unchanged to whichever helper runs, so its meaning depends on that helper; branch 0,
     * for example, hands it to countCompletedWithMinDuration.
     */
    public final long rowId;
    /**
     * 0 through 8 each select one helper; any other value, such as 9 or 12, runs
     * runDeleteCacheByTemplate.
     */
    public final int branch;

    public RowIdDaoLambda(long rowId, int n) {
        this.branch = n;
        this.rowId = rowId;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.branch) {
            case 0:
                return RecordingDao_Impl.countCompletedWithMinDuration(this.rowId, (SQLiteConnection) object);
            case 1:
                return RecordingSegmentDao_Impl.runClearTranslations(this.rowId, (SQLiteConnection) object);
            case 2:
                return RecordingSegmentDao_Impl.runGetSegmentsByRecording(this.rowId, (SQLiteConnection) object);
            case 3:
                return RecordingSegmentDao_Impl.runGetSegmentsByRecordingSync(this.rowId, (SQLiteConnection) object);
            case 4:
                return RecordingSegmentDao_Impl.runGetSegmentById(this.rowId, (SQLiteConnection) object);
            case 5:
                return RecordingSegmentDao_Impl.runDeleteSegmentsByRecording(this.rowId, (SQLiteConnection) object);
            case 6:
                return SpeakerDao_Impl.runGetSpeakersByRecording(this.rowId, (SQLiteConnection) object);
            case 7:
                return SpeakerDao_Impl.runDeleteSpeakersByRecording(this.rowId, (SQLiteConnection) object);
            case 8:
                return SummaryTemplateDao_Impl.runDeleteTemplateById(this.rowId, (SQLiteConnection) object);
            // An unexpected branch number deletes through runDeleteCacheByTemplate instead of
            // failing, so branch must be set correctly at construction.
            default:
                return SummaryTemplateDao_Impl.runDeleteCacheByTemplate(this.rowId, (SQLiteConnection) object);
        }
    }
}
