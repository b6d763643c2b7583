/*
 * Runs one of four single-string recording queries on a SQLiteConnection: the key and DAO are
 * fixed at construction, and invoke routes them to the RecordingDao_Impl helper named by branch,
 * returning its result.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class RecordingDaoStringLambda implements Function1<Object, Object> {

    public final String key;
    public final RecordingDao_Impl dao;
    /**
     * 0 selects queryRecordingsByTitle, 1 queryRecordingByCloudRequestId, 2
     * queryRecoverableCloudTranscriptions, and any other value querySummaryMatches.
     */
    public final int branch;

    public RecordingDaoStringLambda(String str, RecordingDao_Impl recordingDao_Impl, int n) {
        this.branch = n;
        this.key = str;
        this.dao = recordingDao_Impl;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.branch) {
            case 0:{
                return RecordingDao_Impl.queryRecordingsByTitle(this.key, this.dao, (SQLiteConnection) object);
            }
            case 1:{
                return RecordingDao_Impl.queryRecordingByCloudRequestId(this.key, this.dao, (SQLiteConnection) object);
            }
            case 2:{
                return RecordingDao_Impl.queryRecoverableCloudTranscriptions(this.key, this.dao, (SQLiteConnection) object);
            }
            // Also taken for out-of-range branches such as 4 or -1.
            default:{
                return RecordingDao_Impl.querySummaryMatches(this.key, this.dao, (SQLiteConnection) object);
            }
        }
    }
}
