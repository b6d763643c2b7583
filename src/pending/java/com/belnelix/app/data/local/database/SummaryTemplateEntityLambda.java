/*
 * Wraps one write of a SummaryTemplateEntity as a Function1 over a SQLiteConnection, so the write
 * can be passed along and run later on a connection the caller provides. The DAO, entity and
 * branch are set once in the constructor. invoke reads them, casts its argument to
 * SQLiteConnection and returns the chosen static DAO method's result.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

/**
 * Applies one SummaryTemplateEntity write, chosen by branch.
 */
public final class SummaryTemplateEntityLambda implements Function1<Object, Object> {

    public final SummaryTemplateDao_Impl dao;
    public final SummaryTemplateEntity entity;
    public final int branch;

    public SummaryTemplateEntityLambda(SummaryTemplateDao_Impl summaryTemplateDao_Impl, SummaryTemplateEntity summaryTemplateEntity, int n) {
        this.branch = n;
        this.dao = summaryTemplateDao_Impl;
        this.entity = summaryTemplateEntity;
    }

    @Override
    public final Object invoke(Object object) {
        // Branch 0 updates and 1 inserts. Every other value deletes the template, so an unexpected
        // branch removes data.
        switch (this.branch) {
            case 0:
                return SummaryTemplateDao_Impl.runUpdateTemplate(this.dao, this.entity, (SQLiteConnection) object);
            case 1:
                return SummaryTemplateDao_Impl.runInsertTemplate(this.dao, this.entity, (SQLiteConnection) object);
            // Branches 2, 5 and -1 all arrive here, since the switch has no other case.
            default:
                return SummaryTemplateDao_Impl.runDeleteTemplate(this.dao, this.entity, (SQLiteConnection) object);
        }
    }
}
