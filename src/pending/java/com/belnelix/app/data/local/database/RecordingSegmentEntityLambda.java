/*
 * Wraps one write of a RecordingSegmentEntity as a Function1 over a SQLiteConnection, so the write
 * can be handed on and run later on a connection the caller supplies. The DAO, entity and branch
 * are fixed at construction. invoke only reads them, casts its argument to SQLiteConnection and
 * returns the static DAO method's result unchanged.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

/**
 * Applies one write of a RecordingSegmentEntity, chosen by branch.
 */
public final class RecordingSegmentEntityLambda implements Function1<Object, Object> {

    public final RecordingSegmentDao_Impl dao;
    public final RecordingSegmentEntity entity;
    public final int branch;

    /**
     * The branch is stored as given, with no range check. Only the switch in invoke gives it
     * meaning, so a value of 7 still reaches runUpdateSegment.
     */
    public RecordingSegmentEntityLambda(RecordingSegmentDao_Impl recordingSegmentDao_Impl, RecordingSegmentEntity recordingSegmentEntity, int n) {
        this.branch = n;
        this.dao = recordingSegmentDao_Impl;
        this.entity = recordingSegmentEntity;
    }

    @Override
    public final Object invoke(Object object) {
        // Branch 0 inserts and 1 deletes. Any other value updates the segment.
        switch (this.branch) {
            case 0:
                return RecordingSegmentDao_Impl.runInsertSegment(this.dao, this.entity, (SQLiteConnection) object);
            case 1:
                return RecordingSegmentDao_Impl.runDeleteSegment(this.dao, this.entity, (SQLiteConnection) object);
            default:
                return RecordingSegmentDao_Impl.runUpdateSegment(this.dao, this.entity, (SQLiteConnection) object);
        }
    }
}
