package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

/**
 * Applies one write of a single RecordingEntity, chosen by branch, through the recording DAO.
 */
public final class RecordingEntityLambda implements Function1<Object, Object> {

    public final RecordingDao_Impl dao;
    public final RecordingEntity entity;
    public final int branch;

    public RecordingEntityLambda(RecordingDao_Impl recordingDao_Impl, RecordingEntity recordingEntity, int n) {
        this.branch = n;
        this.dao = recordingDao_Impl;
        this.entity = recordingEntity;
    }

    @Override
    public final Object invoke(Object object) {
        // Branch 0 deletes and 1 updates. Every other value inserts, so a mistyped branch turns
        // into an insert rather than failing.
        switch (this.branch) {
            case 0:{
                return RecordingDao_Impl.deleteRecordingInTransaction(this.dao, this.entity, (SQLiteConnection) object);
            }
            case 1:{
                return RecordingDao_Impl.updateRecordingInTransaction(this.dao, this.entity, (SQLiteConnection) object);
            }
            default:{
                return RecordingDao_Impl.insertRecordingInTransaction(this.dao, this.entity, (SQLiteConnection) object);
            }
        }
    }
}
