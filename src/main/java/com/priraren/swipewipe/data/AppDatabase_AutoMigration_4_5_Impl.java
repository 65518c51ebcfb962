package com.priraren.swipewipe.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// Written in the style of the given auto-migrations (room-compiler does not run): version 5 adds
// the monthly_completed table of MonthlyCompletedModel, which no earlier migration creates.
class AppDatabase_AutoMigration_4_5_Impl extends Migration {
  public AppDatabase_AutoMigration_4_5_Impl() {
    super(4, 5);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS `monthly_completed` (`monthId` TEXT NOT NULL, PRIMARY KEY(`monthId`))");
  }
}
