package com.belnelix.app.data.local.database;

/**
 * Routes a single long to one of several DAOs' statements, chosen by branch.
 */
public final class RowIdDaoLambda implements u5.l_2 {

    public final long rowId;
    public final int branch;

    public RowIdDaoLambda(long rowId, int n) {
        this.branch = n;
        this.rowId = rowId;
    }

    @Override
    public final Object invoke(Object object) {
        // Branch 0 goes to the recording DAO, 1 to 5 to segments, 6 and 7 to speakers, and 8 to
        // templates. Every other value, including negatives, runs runDeleteCacheByTemplate, so an
        // unexpected branch performs a delete.
        switch (this.branch) {
            case 0:
                return RecordingDao_Impl.countCompletedWithMinDuration(this.rowId, (z1.a_2) object);
            case 1:
                return RecordingSegmentDao_Impl.runClearTranslations(this.rowId, (z1.a_2) object);
            case 2:
                return RecordingSegmentDao_Impl.runGetSegmentsByRecording(this.rowId, (z1.a_2) object);
            case 3:
                return RecordingSegmentDao_Impl.runGetSegmentsByRecordingSync(this.rowId, (z1.a_2) object);
            case 4:
                return RecordingSegmentDao_Impl.runGetSegmentById(this.rowId, (z1.a_2) object);
            case 5:
                return RecordingSegmentDao_Impl.runDeleteSegmentsByRecording(this.rowId, (z1.a_2) object);
            case 6:
                return SpeakerDao_Impl.runGetSpeakersByRecording(this.rowId, (z1.a_2) object);
            case 7:
                return SpeakerDao_Impl.runDeleteSpeakersByRecording(this.rowId, (z1.a_2) object);
            case 8:
                return SummaryTemplateDao_Impl.runDeleteTemplateById(this.rowId, (z1.a_2) object);
            default:
                return SummaryTemplateDao_Impl.runDeleteCacheByTemplate(this.rowId, (z1.a_2) object);
        }
    }
}
