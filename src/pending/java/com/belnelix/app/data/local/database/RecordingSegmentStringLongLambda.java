/*
 * Pairs a string key with a long and runs one of five segment, speaker or translation-cache
 * helpers with them on a SQLiteConnection; invoke picks the static helper by branch and returns
 * whatever it returns.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class RecordingSegmentStringLongLambda implements Function1<Object, Object> {

    public final String key;
    public final long rowId;
    public final int branch;

    /**
     * The two-argument form always selects branch 2, the runUpdateSegmentSpeaker path.
     */
    public RecordingSegmentStringLongLambda(String str, long rowId) {
        this.branch = 2;
        this.key = str;
        this.rowId = rowId;
    }

    /**
     * General form: 0 selects runCountSegmentsBySpeaker, 1 runGetSegmentsBySpeaker, 2
     * runUpdateSegmentSpeaker, 3 SpeakerDao_Impl.runGetSpeaker, and any other value
     * SummaryTemplateDao_Impl.queryTranslationCache.
     */
    public RecordingSegmentStringLongLambda(int n, String str, long rowId){
        this.branch = n;
        this.rowId = rowId;
        this.key = str;
    }

    @Override
    public final Object invoke(Object object) {
        // No DAO instance is captured; each helper here is static and takes only the key, the long
        // and the connection.
        switch (this.branch) {
            case 0:{
                return RecordingSegmentDao_Impl.runCountSegmentsBySpeaker(this.key, this.rowId, (SQLiteConnection) object);
            }
            case 1:{
                return RecordingSegmentDao_Impl.runGetSegmentsBySpeaker(this.key, this.rowId, (SQLiteConnection) object);
            }
            case 2:{
                return RecordingSegmentDao_Impl.runUpdateSegmentSpeaker(this.key, this.rowId, (SQLiteConnection) object);
            }
            case 3:{
                return SpeakerDao_Impl.runGetSpeaker(this.key, this.rowId, (SQLiteConnection) object);
            }
            default:{
                return SummaryTemplateDao_Impl.queryTranslationCache(this.key, this.rowId, (SQLiteConnection) object);
            }
        }
    }
}
