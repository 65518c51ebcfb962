/*
 * Stores and reads rows of the monthlyMenus table through Room, turning each row into a
 * MonthlyMenuModel and back. The constructor builds one insertion adapter and three shared
 * statements, and these are reused for the life of the object. Each write method runs its SQL
 * inside a transaction that is marked successful only after the statement returns, so an exception
 * ends it without committing. The two read methods acquire a pooled query, look up column indexes
 * by name, convert integer flags to booleans and nullable text to null, and close the cursor and
 * release the query in finally.
 */
package com.priraren.swipewipe.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.priraren.swipewipe.data.model.MonthlyMenuModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MonthlyMenuDao_Impl implements MonthlyMenuDao {
  private final RoomDatabase __db;

  // Upsert adapter: INSERT OR REPLACE replaces an existing row when the insert would break a
  // unique or primary-key constraint, so insertOrUpdate and insertAll need no separate update
  // path.
  private final EntityInsertionAdapter<MonthlyMenuModel> __insertionAdapterOfMonthlyMenuModel;

  // Each shared statement is compiled once and handed out by acquire and taken back by release, so
  // callers must always release what they acquire.
  private final SharedSQLiteStatement __preparedStmtOfUpdateChecked;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public MonthlyMenuDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMonthlyMenuModel = new EntityInsertionAdapter<MonthlyMenuModel>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders follow the column list, so bind index 9 is the id column even
        // though the model calls it monthID.
        return "INSERT OR REPLACE INTO `monthlyMenus` (`startDate`,`endDate`,`title`,`markAsDeletedCount`,`deletedCount`,`markAsKeptCount`,`mediaCount`,`isMChecked`,`id`,`isMCompleted`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MonthlyMenuModel value) {
        stmt.bindLong(1, value.getStartDate());
        stmt.bindLong(2, value.getEndDate());
        // A null title is bound as SQL NULL rather than passed to bindString.
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        stmt.bindLong(4, value.getMarkAsDeletedCount());
        stmt.bindLong(5, value.getDeletedCount());
        stmt.bindLong(6, value.getMarkAsKeptCount());
        stmt.bindLong(7, value.getMediaCount());
        // Booleans are stored as 1 or 0; the read methods turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.isMChecked() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // The month id fills the id column, the same column that updateChecked and deleteById
        // match on.
        if (value.getMonthID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMonthID());
        }
        final int _tmp_1;
        _tmp_1 = value.isMCompleted() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
      }
    };
    this.__preparedStmtOfUpdateChecked = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE monthlyMenus SET isMChecked = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM monthlyMenus";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM monthlyMenus WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(final MonthlyMenuModel item) {
    // Blocks the calling thread, so it must not be called inside a suspending transaction; the
    // assertion enforces that.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMonthlyMenuModel.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<MonthlyMenuModel> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are written in one transaction, so either every row lands or none does; an empty
      // list commits nothing.
      __insertionAdapterOfMonthlyMenuModel.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChecked(final String monthID, final boolean checked) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChecked.acquire();
    // Arguments follow placeholder order: the flag goes to slot 1 and the id to slot 2.
    int _argIndex = 1;
    final int _tmp;
    _tmp = checked ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // With a null id the WHERE clause reads id = NULL, which SQL never treats as true, so no row
    // changes.
    if (monthID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, monthID);
    }
    // The statement is bound before the transaction starts; only the execution is inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens after endTransaction in finally, so the statement returns to the pool even
      // when execution throws.
      __preparedStmtOfUpdateChecked.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No WHERE clause, so every row in monthlyMenus is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String monthID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so nothing is deleted.
    if (monthID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, monthID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<MonthlyMenuModel> getMonthlyMenus() {
    // Rows come back newest start date first, sorted by SQLite rather than in Java.
    final String _sql = "SELECT * FROM monthlyMenus ORDER BY startDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once before the loop; getColumnIndexOrThrow throws if the table lacks
      // a named column, rather than reading a wrong one.
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMarkAsDeletedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "markAsDeletedCount");
      final int _cursorIndexOfDeletedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedCount");
      final int _cursorIndexOfMarkAsKeptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "markAsKeptCount");
      final int _cursorIndexOfMediaCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCount");
      final int _cursorIndexOfMChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isMChecked");
      final int _cursorIndexOfMonthID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMCompleted");
      // Sized from the row count so the list does not grow while rows are added.
      final List<MonthlyMenuModel> _result = new ArrayList<MonthlyMenuModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MonthlyMenuModel _item;
        final long _tmpStartDate;
        _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        final long _tmpEndDate;
        _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final int _tmpMarkAsDeletedCount;
        _tmpMarkAsDeletedCount = _cursor.getInt(_cursorIndexOfMarkAsDeletedCount);
        final int _tmpDeletedCount;
        _tmpDeletedCount = _cursor.getInt(_cursorIndexOfDeletedCount);
        final int _tmpMarkAsKeptCount;
        _tmpMarkAsKeptCount = _cursor.getInt(_cursorIndexOfMarkAsKeptCount);
        final int _tmpMediaCount;
        _tmpMediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
        final boolean _tmpMChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMChecked);
        // Any non-zero value reads as true, so a stored 2 gives true and only 0 gives false.
        _tmpMChecked = _tmp != 0;
        final String _tmpMonthID;
        if (_cursor.isNull(_cursorIndexOfMonthID)) {
          _tmpMonthID = null;
        } else {
          _tmpMonthID = _cursor.getString(_cursorIndexOfMonthID);
        }
        final boolean _tmpMCompleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMCompleted);
        _tmpMCompleted = _tmp_1 != 0;
        // Constructor arguments follow the table's column order, matching the order used by the
        // insertion adapter.
        _item = new MonthlyMenuModel(_tmpStartDate,_tmpEndDate,_tmpTitle,_tmpMarkAsDeletedCount,_tmpDeletedCount,_tmpMarkAsKeptCount,_tmpMediaCount,_tmpMChecked,_tmpMonthID,_tmpMCompleted);
        _result.add(_item);
      }
      // An empty table yields an empty list, never null.
      return _result;
    } finally {
      // The cursor is closed and the query returned to its pool whether mapping succeeds or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MonthlyMenuModel getMonthlyById(final String id) {
    final String _sql = "SELECT * FROM monthlyMenus WHERE id = ?";
    // The second argument reserves one bind slot for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id matches no row, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMarkAsDeletedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "markAsDeletedCount");
      final int _cursorIndexOfDeletedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "deletedCount");
      final int _cursorIndexOfMarkAsKeptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "markAsKeptCount");
      final int _cursorIndexOfMediaCount = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCount");
      final int _cursorIndexOfMChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "isMChecked");
      final int _cursorIndexOfMonthID = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMCompleted");
      final MonthlyMenuModel _result;
      // Only the first matching row is mapped; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpStartDate;
        _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
        final long _tmpEndDate;
        _tmpEndDate = _cursor.getLong(_cursorIndexOfEndDate);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final int _tmpMarkAsDeletedCount;
        _tmpMarkAsDeletedCount = _cursor.getInt(_cursorIndexOfMarkAsDeletedCount);
        final int _tmpDeletedCount;
        _tmpDeletedCount = _cursor.getInt(_cursorIndexOfDeletedCount);
        final int _tmpMarkAsKeptCount;
        _tmpMarkAsKeptCount = _cursor.getInt(_cursorIndexOfMarkAsKeptCount);
        final int _tmpMediaCount;
        _tmpMediaCount = _cursor.getInt(_cursorIndexOfMediaCount);
        final boolean _tmpMChecked;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMChecked);
        _tmpMChecked = _tmp != 0;
        final String _tmpMonthID;
        if (_cursor.isNull(_cursorIndexOfMonthID)) {
          _tmpMonthID = null;
        } else {
          _tmpMonthID = _cursor.getString(_cursorIndexOfMonthID);
        }
        final boolean _tmpMCompleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMCompleted);
        _tmpMCompleted = _tmp_1 != 0;
        _result = new MonthlyMenuModel(_tmpStartDate,_tmpEndDate,_tmpTitle,_tmpMarkAsDeletedCount,_tmpDeletedCount,_tmpMarkAsKeptCount,_tmpMediaCount,_tmpMChecked,_tmpMonthID,_tmpMCompleted);
      } else {
        // No matching row gives null, so callers must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty list: every column maps to a long, int, boolean or String without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
