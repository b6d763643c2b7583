/*
 * Creates DAO implementations for AppDatabase_Impl on demand: each provider is bound to one
 * database and a branch number, and invoke builds a DAO of the type that number selects, handing
 * it that database.
 */
package com.belnelix.app.data.local.database;

import kotlin.jvm.functions.Function0;

public final class AppDatabaseProvider implements Function0<Object> {

    public final AppDatabase_Impl database;
    /**
     * Selects the DAO type; 0 through 9 map to fixed types, and any other value falls to
     * RecordingSegmentDao_Impl.
     */
    public final int branch;

    public AppDatabaseProvider(AppDatabase_Impl appDatabase_Impl, int n) {
        this.branch = n;
        this.database = appDatabase_Impl;
    }

    @Override
    public final Object invoke() {
        // Every call constructs a new DAO rather than returning a stored one.
        switch(this.branch){
            case 0:
                return new UserDao_Impl(this.database);
            case 1:
                return new SpeakerDao_Impl(this.database);
            case 2:
                return new SummaryTemplateDao_Impl(this.database);
            case 3:
                return new UserIdentityDao_Impl(this.database);
            case 4:
                return new UserIdentitySnapshotDao_Impl(this.database);
            case 5:
                return new UserBenefitDao_Impl(this.database);
            case 6:
                return new MembershipTransitionDao_Impl(this.database);
            case 7:
                return new ProductCatalogItemDao_Impl(this.database);
            case 8:
                return new BenefitConfigDao_Impl(this.database);
            case 9:
                return new RecordingDao_Impl(this.database);
            // Catch-all: 10, -1 or any value outside 0 to 9 lands here.
            default:
                return new RecordingSegmentDao_Impl(this.database);
        }
    }
}
