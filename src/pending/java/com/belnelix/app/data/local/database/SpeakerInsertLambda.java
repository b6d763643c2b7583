/*
 * Captures the arguments for SpeakerDao_Impl.runUpdateSpeakerName and runs it once invoke receives
 * a SQLiteConnection, returning its result; there is one fixed action, so no branch field.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class SpeakerInsertLambda implements Function1<Object, Object> {

    public final String firstText;
    public final String secondText;
    public final long number;
    public final String thirdText;

    /**
     * The long comes first here, but invoke passes it third, after the first two strings, in
     * runUpdateSpeakerName's parameter order.
     */
    public SpeakerInsertLambda(long number, String str, String str2, String str3) {
        this.firstText = str;
        this.secondText = str2;
        this.number = number;
        this.thirdText = str3;
    }

    @Override
    public final Object invoke(Object object) {
        return SpeakerDao_Impl.runUpdateSpeakerName(this.firstText, this.secondText, this.number, this.thirdText, (SQLiteConnection) object);
    }
}
