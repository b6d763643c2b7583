/*
 * Binds a long id and a DAO to one by-id query that later runs on a SQLiteConnection; invoke casts
 * the stored object to the DAO type that branch expects and passes it, the id and the connection
 * to that query.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class RecordingDaoLongLambda implements Function1<Object, Object> {

    public final long rowId;
    /**
     * Holds either DAO type: branches 0 and 1 cast it to RecordingDao_Impl, other branches to
     * SummaryTemplateDao_Impl, so a mismatched pairing throws ClassCastException in invoke.
     */
    public final Object object;
    public final int branch;

    public RecordingDaoLongLambda(Object recordingDao_Impl, int n, long rowId) {
        this.branch = n;
        this.rowId = rowId;
        this.object = recordingDao_Impl;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.branch) {
            case 0:{
                return RecordingDao_Impl.queryRecordingSnapshotById(this.rowId, (RecordingDao_Impl) this.object, (SQLiteConnection) object);
            }
            case 1:{
                return RecordingDao_Impl.queryRecordingById(this.rowId, (RecordingDao_Impl) this.object, (SQLiteConnection) object);
            }
            default:{
                return SummaryTemplateDao_Impl.queryTemplateById(this.rowId, (SummaryTemplateDao_Impl) this.object, (SQLiteConnection) object);
            }
        }
    }
}
