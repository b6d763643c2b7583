/*
 * Captures two strings and a RecordingDao_Impl for a sorted recording query and runs it once
 * invoke receives a SQLiteConnection, returning the query result as is.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class RecordingDaoPairLambda implements Function1<Object, Object> {

    public final RecordingDao_Impl dao;
    public final String firstString;
    public final String secondString;
    /**
     * 0 runs queryFavoritesSorted; every other value runs queryAllRecordingsSorted.
     */
    public final int branch;

    /**
     * Strings come first and the DAO third, the same order the static queries take them before the
     * connection.
     */
    public RecordingDaoPairLambda(String str, String str2, RecordingDao_Impl recordingDao_Impl, int n) {
        this.branch = n;
        this.firstString = str;
        this.secondString = str2;
        this.dao = recordingDao_Impl;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.branch) {
            case 0:{
                return RecordingDao_Impl.queryFavoritesSorted(this.firstString, this.secondString, this.dao, (SQLiteConnection) object);
            }
            default:{
                return RecordingDao_Impl.queryAllRecordingsSorted(this.firstString, this.secondString, this.dao, (SQLiteConnection) object);
            }
        }
    }
}
