/*
 * Defers one of three recording list queries until a SQLiteConnection is available; invoke hands
 * the captured DAO and the connection to the static query that branch chooses and returns its
 * result.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class RecordingDaoLambda implements Function1<Object, Object> {

    public final RecordingDao_Impl dao;
    /**
     * 0 runs queryAllRecordings, 1 queryActiveTranscriptions, and any other value queryFavorites.
     */
    public final int branch;

    public RecordingDaoLambda(RecordingDao_Impl recordingDao_Impl, int n) {
        this.branch = n;
        this.dao = recordingDao_Impl;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.branch) {
            case 0:
                return RecordingDao_Impl.queryAllRecordings(this.dao, (SQLiteConnection) object);
            case 1:
                return RecordingDao_Impl.queryActiveTranscriptions(this.dao, (SQLiteConnection) object);
            default:
                return RecordingDao_Impl.queryFavorites(this.dao, (SQLiteConnection) object);
        }
    }
}
