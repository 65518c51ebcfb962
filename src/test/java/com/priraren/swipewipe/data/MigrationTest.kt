/*
 * Builds database files by hand at older schema versions with a plain SupportSQLiteOpenHelper,
 * then checks how they are upgraded. The first test applies the 2 to 3 migration straight to an
 * open version 2 database. The second leaves a version 4 file named app-db and lets
 * AppDatabase.getInstance open and upgrade it, so it relies on that being the file name
 * AppDatabase uses. resetAppDatabase drops the shared instance after each test.
 */
package com.priraren.swipewipe.data

import android.app.Application
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import com.priraren.swipewipe.data.model.MonthlyCompletedModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.priraren.swipewipe.stubs.server.HostRunner

@RunWith(HostRunner::class)
class MigrationTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun closeDatabase() = resetAppDatabase()

    @Test
    fun version2BookmarksAreRebuiltKeepingOnlyTheirIds() {
        // In version 2, bookmarks are keyed by id and carry a uri column.
        val db = open("v2.db", 2, "CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, uri TEXT)")
        db.execSQL("INSERT INTO bookmarks (id, uri) VALUES (7, 'content://media/external/file/3')")

        // Runs the migration on the raw database, with no Room database open on it.
        AppDatabase_AutoMigration_2_3_Impl().migrate(db)

        db.query("SELECT * FROM bookmarks").use { cursor ->
            assertEquals(listOf("mediaId", "createdAt", "id"), cursor.columnNames.toList())
            cursor.moveToFirst()
            // mediaId and createdAt take their default of 0, and id 7 survives.
            assertEquals(listOf(0L, 0L, 7L), (0..2).map(cursor::getLong))
        }
        db.close()
    }

    @Test
    fun version4DatabaseOpensAtVersion5WithTheCompletedMonthsTable() {
        val db = open(
            "app-db", 4,
            "CREATE TABLE `media` (`mediaId` INTEGER NOT NULL, `monthId` TEXT NOT NULL, `name` TEXT NOT NULL, `uri` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `type` INTEGER NOT NULL, `mediaCreatedAt` INTEGER NOT NULL, `isMarkAsKept` INTEGER NOT NULL, `isMarkAsDeleted` INTEGER NOT NULL, PRIMARY KEY(`mediaId`, `monthId`))",
            "CREATE TABLE `bookmarks` (`mediaId` INTEGER NOT NULL DEFAULT 0, `createdAt` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
            "CREATE TABLE `monthlyMenus` (`startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `title` TEXT NOT NULL, `markAsDeletedCount` INTEGER NOT NULL, `deletedCount` INTEGER NOT NULL, `markAsKeptCount` INTEGER NOT NULL, `mediaCount` INTEGER NOT NULL, `isMChecked` INTEGER NOT NULL DEFAULT false, `id` TEXT NOT NULL, `isMCompleted` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `stats` (`swipedCount` INTEGER NOT NULL, `deletedCount` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `onThisDayStreakCount` INTEGER NOT NULL DEFAULT 0, `onThisDayLastDateIncrementStreakCount` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)",
        )
        // Values in column order: startDate 1, endDate 2, the title, three counts of 0, mediaCount
        // 3, checked 1, id 2024-1, not completed.
        db.execSQL("INSERT INTO monthlyMenus VALUES (1, 2, 'JAN ‘24', 0, 0, 0, 3, 1, '2024-1', 0)")
        // Closed so that AppDatabase opens the file itself, still at version 4.
        db.close()

        val database = AppDatabase.getInstance(app)
        assertEquals(listOf("2024-1" to 3), database.monthlyMenuDao().getMonthlyMenus().map { it.monthID to it.mediaCount })
        // Two equal rows leave one, so the completed-months table holds each month id once.
        database.monthlyCompletedDao().insertAll(listOf(MonthlyCompletedModel("2024-1"), MonthlyCompletedModel("2024-1")))
        assertEquals(listOf("2024-1"), database.monthlyCompletedDao().getAll().map { it.monthId })
        assertEquals(5, database.openHelper.readableDatabase.version)
    }

    /** A database file at [version], made with [statements] as an older app version left it. */
    private fun open(name: String, version: Int, vararg statements: String): SupportSQLiteDatabase =
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(app).name(name).callback(object : SupportSQLiteOpenHelper.Callback(version) {
                // Runs only when the file is new; the version passed to Callback is written as the
                // file's version.
                override fun onCreate(db: SupportSQLiteDatabase) = statements.forEach(db::execSQL)
                // A file that already exists at a lower version is left unchanged.
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            }).build()
        ).writableDatabase
}
