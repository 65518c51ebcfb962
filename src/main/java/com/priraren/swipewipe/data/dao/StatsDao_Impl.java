/*
 * Keeps the app's running statistics in the stats table and reads them back. update writes a
 * StatsModel through an INSERT OR REPLACE adapter inside a transaction, so calling it with an
 * existing id overwrites that row. getModel reads at most one row and maps it into a StatsModel,
 * returning null when the table is empty.
 */
package com.priraren.swipewipe.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.priraren.swipewipe.data.model.StatsModel;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StatsDao_Impl implements StatsDao {
  private final RoomDatabase __db;

  // Built once in the constructor and used by update for every write.
  private final EntityInsertionAdapter<StatsModel> __insertionAdapterOfStatsModel;

  public StatsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatsModel = new EntityInsertionAdapter<StatsModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a model with id 0 is not written with a
        // literal id of 0; a non-zero id such as 5 is written as given, and a clash on it replaces
        // the existing row.
        return "INSERT OR REPLACE INTO `stats` (`swipedCount`,`deletedCount`,`totalSize`,`onThisDayStreakCount`,`onThisDayLastDateIncrementStreakCount`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatsModel value) {
        stmt.bindLong(1, value.getSwipedCount());
        stmt.bindLong(2, value.getDeletedCount());
        stmt.bindLong(3, value.getTotalSize());
        stmt.bindLong(4, value.getOnThisDayStreakCount());
        stmt.bindLong(5, value.getOnThisDayLastDateIncrementStreakCount());
        // The id is bound sixth, matching the nullif placeholder at the end of the column list.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public void update(final StatsModel model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatsModel.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public StatsModel getModel() {
    // Reads at most one row and has no ORDER BY, so it relies on the table holding a single stats
    // row.
    final String _sql = "SELECT * FROM stats LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSwipedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "swipedCount");
      final int _cursorIndexOfDeletedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedCount");
      final int _cursorIndexOfTotalSize = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSize");
      final int _cursorIndexOfOnThisDayStreakCount = CursorUtil.getColumnIndexOrThrow(_cursor, "onThisDayStreakCount");
      final int _cursorIndexOfOnThisDayLastDateIncrementStreakCount = CursorUtil.getColumnIndexOrThrow(_cursor, "onThisDayLastDateIncrementStreakCount");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final StatsModel _result;
      if(_cursor.moveToFirst()) {
        final int _tmpSwipedCount;
        _tmpSwipedCount = _cursor.getInt(_cursorIndexOfSwipedCount);
        final int _tmpDeletedCount;
        _tmpDeletedCount = _cursor.getInt(_cursorIndexOfDeletedCount);
        final long _tmpTotalSize;
        // totalSize and the last-increment value are read as long, while the counts and id are
        // read as int.
        _tmpTotalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        final int _tmpOnThisDayStreakCount;
        _tmpOnThisDayStreakCount = _cursor.getInt(_cursorIndexOfOnThisDayStreakCount);
        final long _tmpOnThisDayLastDateIncrementStreakCount;
        _tmpOnThisDayLastDateIncrementStreakCount = _cursor.getLong(_cursorIndexOfOnThisDayLastDateIncrementStreakCount);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result = new StatsModel(_tmpSwipedCount,_tmpDeletedCount,_tmpTotalSize,_tmpOnThisDayStreakCount,_tmpOnThisDayLastDateIncrementStreakCount,_tmpId);
      } else {
        // An empty table gives null rather than a zeroed model, so callers must handle that case.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty list: all columns are plain numbers, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
