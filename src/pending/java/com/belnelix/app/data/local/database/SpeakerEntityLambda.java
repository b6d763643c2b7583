/*
 * Defers inserting or deleting one speaker until a SQLiteConnection is supplied; invoke passes the
 * captured DAO, entity and connection to the static SpeakerDao_Impl helper that branch picks and
 * returns its result.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class SpeakerEntityLambda implements Function1<Object, Object> {

    public final SpeakerDao_Impl dao;
    public final SpeakerEntity entity;
    /**
     * 0 inserts through runInsertSpeaker; any other value deletes through runDeleteSpeaker.
     */
    public final int branch;

    public SpeakerEntityLambda(SpeakerDao_Impl speakerDao_Impl, SpeakerEntity speakerEntity, int n) {
        this.branch = n;
        this.dao = speakerDao_Impl;
        this.entity = speakerEntity;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.branch) {
            case 0:
                return SpeakerDao_Impl.runInsertSpeaker(this.dao, this.entity, (SQLiteConnection) object);
            default:
                return SpeakerDao_Impl.runDeleteSpeaker(this.dao, this.entity, (SQLiteConnection) object);
        }
    }
}
