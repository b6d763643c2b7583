/*
 * Provides the Room-backed AppDatabase once per application, and exposes each of its DAOs as a
 * separate injectable binding. Every DAO provider takes the same singleton AppDatabase, so all
 * DAOs share one database connection pool and transaction scope. The module also supplies the
 * application's single unqualified Gson.
 */
package com.belnelix.app.di

import android.content.Context
import com.belnelix.app.data.local.database.AppDatabase
import com.belnelix.app.data.local.database.BenefitConfigDao
import com.belnelix.app.data.local.database.MembershipTransitionDao
import com.belnelix.app.data.local.database.ProductCatalogItemDao
import com.belnelix.app.data.local.database.RecordingDao
import com.belnelix.app.data.local.database.RecordingSegmentDao
import com.belnelix.app.data.local.database.SpeakerDao
import com.belnelix.app.data.local.database.SummaryTemplateDao
import com.belnelix.app.data.local.database.UserBenefitDao
import com.belnelix.app.data.local.database.UserDao
import com.belnelix.app.data.local.database.UserIdentityDao
import com.belnelix.app.data.local.database.UserIdentitySnapshotDao
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideAppDatabase(
        @ApplicationContext context: Context
    ): AppDatabase {
        return AppDatabase.create(context)
    }

    /**
     * The DAO providers all follow this pattern. Each one asks the shared database for its DAO,
     * and they add no logic of their own, so changing the database schema or its setup only
     * touches AppDatabase.
     */
    @Provides
    @Singleton
    fun provideBenefitConfigDao(database: AppDatabase): BenefitConfigDao {
        return database.benefitConfigDao()
    }

    /**
     * This is the only unqualified Gson binding in the singleton graph, so each Gson injection,
     * such as the one passed to UserBenefitRepository, gets this pretty-printing instance.
     * Everything it serializes is therefore indented across several lines rather than written as
     * compact JSON.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson {
        return GsonBuilder().setPrettyPrinting().create()
    }

    @Provides
    @Singleton
    fun provideMembershipTransitionDao(database: AppDatabase): MembershipTransitionDao {
        return database.membershipTransitionDao()
    }

    @Provides
    @Singleton
    fun provideProductCatalogItemDao(database: AppDatabase): ProductCatalogItemDao {
        return database.productCatalogItemDao()
    }

    @Provides
    @Singleton
    fun provideRecordingDao(database: AppDatabase): RecordingDao {
        return database.recordingDao()
    }

    @Provides
    @Singleton
    fun provideRecordingSegmentDao(database: AppDatabase): RecordingSegmentDao {
        return database.recordingSegmentDao()
    }

    @Provides
    @Singleton
    fun provideSpeakerDao(database: AppDatabase): SpeakerDao {
        return database.speakerDao()
    }

    @Provides
    @Singleton
    fun provideSummaryTemplateDao(database: AppDatabase): SummaryTemplateDao {
        return database.summaryTemplateDao()
    }

    @Provides
    @Singleton
    fun provideUserBenefitDao(database: AppDatabase): UserBenefitDao {
        return database.userBenefitDao()
    }

    @Provides
    @Singleton
    fun provideUserDao(database: AppDatabase): UserDao {
        return database.userDao()
    }

    @Provides
    @Singleton
    fun provideUserIdentityDao(database: AppDatabase): UserIdentityDao {
        return database.userIdentityDao()
    }

    @Provides
    @Singleton
    fun provideUserIdentitySnapshotDao(database: AppDatabase): UserIdentitySnapshotDao {
        return database.userIdentitySnapshotDao()
    }
}
