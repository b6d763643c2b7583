package com.belnelix.app.data.local.database;

/**
 * Lazily supplies one DAO from the database. Which DAO is chosen once, by branch, at construction.
 */
public final class AppDatabaseProvider implements u5.a_2 {

    public final AppDatabase_Impl database;
    public final int branch;

    public AppDatabaseProvider(AppDatabase_Impl appDatabase_Impl, int n) {
        this.branch = n;
        this.database = appDatabase_Impl;
    }

    @Override
    public final Object invoke() {
        // Branches 0 to 9 each pick a fixed DAO; for example, 7 yields the product catalog item
        // DAO. Any other value, including 10 or a negative, yields the recording segment DAO.
        switch(this.branch){
            case 0:
                return AppDatabase_Impl.createUserDao(this.database);
            case 1:
                return AppDatabase_Impl.createSpeakerDao(this.database);
            case 2:
                return AppDatabase_Impl.createSummaryTemplateDao(this.database);
            case 3:
                return AppDatabase_Impl.createUserIdentityDao(this.database);
            case 4:
                return AppDatabase_Impl.createUserIdentitySnapshotDao(this.database);
            case 5:
                return AppDatabase_Impl.createUserBenefitDao(this.database);
            case 6:
                return AppDatabase_Impl.createMembershipTransitionDao(this.database);
            case 7:
                return AppDatabase_Impl.createProductCatalogItemDao(this.database);
            case 8:
                return AppDatabase_Impl.createBenefitConfigDao(this.database);
            case 9:
                return AppDatabase_Impl.createRecordingDao(this.database);
            default:
                return AppDatabase_Impl.createRecordingSegmentDao(this.database);
        }
    }
}
