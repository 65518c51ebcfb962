package com.priraren.swipewipe.data;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

// Written in the style of the given auto-migrations (room-compiler does not run): the tables of
// version 3 are those of version 4, so the step changes nothing.
class AppDatabase_AutoMigration_3_4_Impl extends Migration {
  public AppDatabase_AutoMigration_3_4_Impl() {
    super(3, 4);
  }

  @Override
  public void migrate(final SupportSQLiteDatabase db) {
  }
}
