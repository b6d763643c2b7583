/*
 * Wraps one read of summary templates as a Function1 over a SQLiteConnection, with the DAO and a
 * branch fixed at construction. invoke passes the DAO and the cast connection to one static query
 * on SummaryTemplateDao_Impl and returns that query's result unchanged.
 */
package com.belnelix.app.data.local.database;

import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

/**
 * Runs one parameterless template query, chosen by branch.
 */
public final class SummaryTemplateDaoLambda implements Function1<Object, Object> {

    public final SummaryTemplateDao_Impl dao;
    public final int branch;

    public SummaryTemplateDaoLambda(SummaryTemplateDao_Impl summaryTemplateDao_Impl, int n) {
        this.branch = n;
        this.dao = summaryTemplateDao_Impl;
    }

    @Override
    public final Object invoke(Object object) {
        // Branch 0 gives custom templates, 1 all templates once, and 2 default templates. Any
        // other value runs queryAllTemplates.
        switch (this.branch) {
            case 0:
                return SummaryTemplateDao_Impl.queryCustomTemplates(this.dao, (SQLiteConnection) object);
            case 1:
                return SummaryTemplateDao_Impl.queryAllTemplatesOnce(this.dao, (SQLiteConnection) object);
            case 2:
                return SummaryTemplateDao_Impl.queryDefaultTemplates(this.dao, (SQLiteConnection) object);
            // A branch of 3 or -1 falls through to here, so it runs the same query as any other
            // unlisted value.
            default:
                return SummaryTemplateDao_Impl.queryAllTemplates(this.dao, (SQLiteConnection) object);
        }
    }
}
