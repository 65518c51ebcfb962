/*
 * Declares the Room database with five entity tables (media, bookmarks, monthly,
 * monthly_completed, stats) at schema version 5, and gives out one shared instance per process.
 * Callers get a DAO from the instance that getInstance returns. The first call builds that
 * instance under a lock, and later calls reuse it. Room applies its automatic migrations from
 * version 2 through 5, using a spec class for the step from 2 to 3.
 */
package com.priraren.swipewipe.data

import android.content.Context
import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import com.priraren.swipewipe.data.dao.BookmarkDao
import com.priraren.swipewipe.data.dao.ImageDao
import com.priraren.swipewipe.data.dao.MonthlyCompletedDao
import com.priraren.swipewipe.data.dao.MonthlyMenuDao
import com.priraren.swipewipe.data.dao.StatsDao
import com.priraren.swipewipe.data.model.BookmarkModel
import com.priraren.swipewipe.data.model.MediaModel
import com.priraren.swipewipe.data.model.MonthlyCompletedModel
import com.priraren.swipewipe.data.model.MonthlyMenuModel
import com.priraren.swipewipe.data.model.StatsModel

@Database(
    entities = [
        MediaModel::class,
        BookmarkModel::class,
        MonthlyMenuModel::class,
        MonthlyCompletedModel::class,
        StatsModel::class,
    ],
    version = 5,
    exportSchema = true,
    autoMigrations = [
        AutoMigration(2, 3, AppDatabase.DeleteBookmarkV3ColumnAutoMigration::class),
        AutoMigration(3, 4),
        AutoMigration(4, 5),
    ],
)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Spec for the 2-to-3 auto-migration. It declares no members here, so it adds no callback to
     * that step.
     */
    class DeleteBookmarkV3ColumnAutoMigration : AutoMigrationSpec

    abstract fun imageDao(): ImageDao

    abstract fun bookmarkDao(): BookmarkDao

    abstract fun monthlyMenuDao(): MonthlyMenuDao

    abstract fun monthlyCompletedDao(): MonthlyCompletedDao

    abstract fun statsDao(): StatsDao

    companion object {
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // This first check skips the lock on every call once the database exists.
            if (instance == null) {
                synchronized(this) {
                    // The second check is needed because another thread may have built the
                    // database while this one waited for the lock.
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            // Here instance was set before this line, so the !! cannot fail.
            return instance!!
        }

        /**
         * allowMainThreadQueries turns off Room's main-thread check, which these blocking DAO
         * methods would otherwise trip on the UI thread.
         */
        private fun buildDatabase(context: Context): AppDatabase =
            Room
                .databaseBuilder(context, AppDatabase::class.java, "app-db")
                .allowMainThreadQueries()
                .build()
    }
}
