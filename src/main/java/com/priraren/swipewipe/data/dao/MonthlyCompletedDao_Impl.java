/*
 * Implements MonthlyCompletedDao on Room for the monthly_completed table, which holds a single
 * monthId column. insertAll writes a list through one insertion adapter inside a single
 * transaction. getAll maps every row back to a MonthlyCompletedModel, closing the cursor and
 * releasing the query when done.
 */
package com.priraren.swipewipe.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.priraren.swipewipe.data.model.MonthlyCompletedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Written in the style of the given Room implementations (room-compiler does not run): the SQL is
// the MonthlyCompletedDao interface's, the table is MonthlyCompletedModel's.
@SuppressWarnings({"unchecked", "deprecation"})
public final class MonthlyCompletedDao_Impl implements MonthlyCompletedDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MonthlyCompletedModel> __insertionAdapterOfMonthlyCompletedModel;

  public MonthlyCompletedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMonthlyCompletedModel = new EntityInsertionAdapter<MonthlyCompletedModel>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that clashes on a unique key, so re-adding a recorded month is a
        // silent no-op rather than an error that rolls back the batch.
        return "INSERT OR IGNORE INTO `monthly_completed` (`monthId`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MonthlyCompletedModel value) {
        if (value.getMonthId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMonthId());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<MonthlyCompletedModel> plants) {
    // Throws if a suspending Room transaction is in progress; the whole list is then written in
    // one blocking transaction that commits only if no insert throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMonthlyCompletedModel.insert(plants);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MonthlyCompletedModel> getAll() {
    // The query has no ORDER BY, so rows come back in no guaranteed order, and an empty table
    // yields an empty list.
    final String _sql = "SELECT * FROM monthly_completed";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMonthId = CursorUtil.getColumnIndexOrThrow(_cursor, "monthId");
      final List<MonthlyCompletedModel> _result = new ArrayList<MonthlyCompletedModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonthlyCompletedModel _item;
        final String _tmpMonthId;
        if (_cursor.isNull(_cursorIndexOfMonthId)) {
          _tmpMonthId = null;
        } else {
          _tmpMonthId = _cursor.getString(_cursorIndexOfMonthId);
        }
        _item = new MonthlyCompletedModel(_tmpMonthId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the query are both released even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
