/*
 * Room migration from schema version 1 to 2 that adds a flag column to monthlyMenus and two
 * counter columns to stats.
 */
package com.priraren.swipewipe.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AppDatabase_AutoMigration_1_2_Impl extends Migration {
  public AppDatabase_AutoMigration_1_2_Impl() {
    super(1, 2);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    // Each new column is NOT NULL, so a default is required to fill rows that already exist.
    db.execSQL("ALTER TABLE `monthlyMenus` ADD COLUMN `isMChecked` INTEGER NOT NULL DEFAULT false");
    db.execSQL("ALTER TABLE `stats` ADD COLUMN `onThisDayStreakCount` INTEGER NOT NULL DEFAULT 0");
    db.execSQL("ALTER TABLE `stats` ADD COLUMN `onThisDayLastDateIncrementStreakCount` INTEGER NOT NULL DEFAULT 0");
  }
}
