/*
 * Room migration from schema version 2 to 3 that adds mediaId and createdAt to bookmarks. It then
 * rebuilds the table so only those two columns and id remain, and finally runs the spec's
 * post-migrate hook.
 */
package com.priraren.swipewipe.data;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_2_3_Impl extends Migration {
  private final AutoMigrationSpec callback = new AppDatabase.DeleteBookmarkV3ColumnAutoMigration();

  public AppDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `bookmarks` ADD COLUMN `mediaId` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `bookmarks` ADD COLUMN `createdAt` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("CREATE TABLE IF NOT EXISTS `_new_bookmarks` (`mediaId` INTEGER NOT NULL DEFAULT 0, `createdAt` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    // Only id is copied, so every carried-over bookmark gets mediaId 0 and createdAt 0 from the
    // new table's defaults.
    db.execSQL("INSERT INTO `_new_bookmarks` (`id`) SELECT `id` FROM `bookmarks`");
    db.execSQL("DROP TABLE `bookmarks`");
    db.execSQL("ALTER TABLE `_new_bookmarks` RENAME TO `bookmarks`");
    callback.onPostMigrate(db);
  }
}
