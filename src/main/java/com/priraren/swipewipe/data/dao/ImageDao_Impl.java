/*
 * Implements ImageDao on Room for the media table. Writes go through two insertion adapters and
 * three shared DELETE statements, each running inside its own transaction. All list reads go
 * through one cursor-to-MediaModel mapper that closes the cursor and releases the query. Both
 * INSERT forms share one binder, so their ten placeholders line up with the same column order. The
 * only observable read is the count of items marked for deletion, which is returned as a Flow, and
 * every other method first checks that no suspending Room transaction is in progress.
 */
package com.priraren.swipewipe.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.priraren.swipewipe.data.model.MediaModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

// Written in the style of the given Room implementations (room-compiler does not run): the SQL is
// the ImageDao interface's, the columns are MediaModel's.
@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageDao_Impl implements ImageDao {
  // Database that every statement, query and transaction of this class runs against; the adapters
  // and shared statements are built on it.
  private final RoomDatabase __db;

  // Single-row adapter used by insertOrUpdate; with OR REPLACE, a row that clashes on a unique key
  // is deleted and the new one is written in its place.
  private final EntityInsertionAdapter<MediaModel> __insertionAdapterOfMediaModel;

  // Batch adapter used by insertAll; with OR ABORT a clash throws, setTransactionSuccessful is
  // then never reached, and so no row of the batch is kept.
  private final EntityInsertionAdapter<MediaModel> __insertionAdapterOfMediaModel_1;

  // Each SharedSQLiteStatement compiles its DELETE once and hands the same statement out through
  // acquire and release, so every acquire must be matched by a release, as the delete methods do
  // in their finally blocks.
  private final SharedSQLiteStatement __preparedStmtOfDeleteModelById;

  // Deletes the rows of one month whose isMarkAsDeleted equals the bound 0 or 1.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMarkAsDeletedModelOnly;

  // Deletes every row of one month, marked or not.
  private final SharedSQLiteStatement __preparedStmtOfDeleteModelByMonthId;

  public ImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaModel = new EntityInsertionAdapter<MediaModel>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes placeholder positions 1 to 10 that __bindMediaModel fills, so
        // both INSERT strings must keep the same order.
        return "INSERT OR REPLACE INTO `media` (`mediaId`,`monthId`,`name`,`uri`,`path`,`size`,`type`,`mediaCreatedAt`,`isMarkAsKept`,`isMarkAsDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaModel value) {
        __bindMediaModel(stmt, value);
      }
    };
    this.__insertionAdapterOfMediaModel_1 = new EntityInsertionAdapter<MediaModel>(__db) {
      @Override
      public String createQuery() {
        // Plain @Insert: a repeated (mediaId, monthId) pair aborts the whole list.
        return "INSERT OR ABORT INTO `media` (`mediaId`,`monthId`,`name`,`uri`,`path`,`size`,`type`,`mediaCreatedAt`,`isMarkAsKept`,`isMarkAsDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaModel value) {
        __bindMediaModel(stmt, value);
      }
    };
    this.__preparedStmtOfDeleteModelById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media WHERE mediaId = ? AND monthId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMarkAsDeletedModelOnly = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media WHERE isMarkAsDeleted = ? AND monthId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteModelByMonthId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media WHERE monthId = ?";
        return _query;
      }
    };
  }

  // Nullable strings bind SQL NULL instead of failing, and the two flags are stored as integers;
  // for example, isMarkAsKept true becomes 1, and __queryMediaList turns any nonzero value back
  // into true.
  private static void __bindMediaModel(SupportSQLiteStatement stmt, MediaModel value) {
    stmt.bindLong(1, value.getMediaId());
    if (value.getMonthId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getMonthId());
    }
    if (value.getName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getName());
    }
    if (value.getUri() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getUri());
    }
    if (value.getPath() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getPath());
    }
    stmt.bindLong(6, value.getSize());
    stmt.bindLong(7, value.getType());
    stmt.bindLong(8, value.getMediaCreatedAt());
    final int _tmp;
    _tmp = value.isMarkAsKept() ? 1 : 0;
    stmt.bindLong(9, _tmp);
    final int _tmp_1;
    _tmp_1 = value.isMarkAsDeleted() ? 1 : 0;
    stmt.bindLong(10, _tmp_1);
  }

  @Override
  public void insertOrUpdate(final MediaModel model) {
    // Room throws here if a suspending transaction is in progress, because this method opens a
    // blocking transaction of its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMediaModel.insert(model);
      // This line is reached only if the insert did not throw; endTransaction in the finally block
      // then commits, or rolls back when it was skipped.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<MediaModel> models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list inserts nothing and commits an empty transaction.
      __insertionAdapterOfMediaModel_1.insert(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteModelById(final long mediaId, final String monthId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound anew on each call, so both indexes overwrite whatever the
    // previous caller bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteModelById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, mediaId);
    _argIndex = 2;
    // A null monthId binds SQL NULL, and since monthId = NULL is never true in SQL, the delete
    // then removes no row; the same holds for every monthId filter in this class.
    if (monthId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, monthId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits after endTransaction in finally, so the statement goes back to the pool
      // even when the delete or the commit throws.
      __preparedStmtOfDeleteModelById.release(_stmt);
    }
  }

  @Override
  public void deleteMarkAsDeletedModelOnly(final boolean markAsDeleted, final String monthId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMarkAsDeletedModelOnly.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Same 1/0 encoding as __bindMediaModel; passing false deletes the month's unmarked rows, not
    // the marked ones.
    _tmp = markAsDeleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (monthId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, monthId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMarkAsDeletedModelOnly.release(_stmt);
    }
  }

  @Override
  public void deleteModelByMonthId(final String monthId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteModelByMonthId.acquire();
    int _argIndex = 1;
    if (monthId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, monthId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteModelByMonthId.release(_stmt);
    }
  }

  @Override
  public List<MediaModel> getImageItems() {
    final String _sql = "SELECT * FROM media";
    // The second argument is the count of ? placeholders, and this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // __queryMediaList releases the query, so it must not be used after this call.
    return __queryMediaList(_statement);
  }

  @Override
  public List<MediaModel> getMediaListByMonthId(final String monthId) {
    final String _sql = "SELECT * FROM media WHERE monthId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (monthId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monthId);
    }
    return __queryMediaList(_statement);
  }

  @Override
  public List<MediaModel> getMediaListGreaterOrEqualCreatedAt(final String monthId,
      final long mediaCreatedAt) {
    // Example: with mediaCreatedAt 500, rows of the month created at 500 and 700 come back in that
    // order, while one created at 499 does not.
    final String _sql = "SELECT * FROM media WHERE monthId = ? AND mediaCreatedAt >= ? ORDER BY mediaCreatedAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (monthId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monthId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, mediaCreatedAt);
    return __queryMediaList(_statement);
  }

  @Override
  public List<MediaModel> getMediaListMarksAsDeleted(final String monthId,
      final boolean markAsDeleted) {
    final String _sql = "SELECT * FROM media WHERE monthId = ? AND isMarkAsDeleted = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (monthId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monthId);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = markAsDeleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __queryMediaList(_statement);
  }

  @Override
  public MediaModel getModelById(final long mediaId, final String monthId) {
    final String _sql = "SELECT * FROM media WHERE mediaId = ? AND monthId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mediaId);
    _argIndex = 2;
    if (monthId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monthId);
    }
    // Null when no row matches.
    final List<MediaModel> _list = __queryMediaList(_statement);
    // If several rows match, only the first one the cursor yields is returned.
    return _list.isEmpty() ? null : _list.get(0);
  }

  @Override
  public Flow<Integer> getMarksAsDeletedCount(final String monthId, final boolean markAsDeleted) {
    // COUNT(*) without GROUP BY returns one row even when nothing matches, so a month with no
    // marked items yields 0.
    final String _sql = "SELECT COUNT(*) FROM media WHERE monthId = ? AND isMarkAsDeleted = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (monthId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, monthId);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = markAsDeleted ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Runs the query again whenever the media table is invalidated.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"media"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Each run opens and closes its own cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when this callable object is finalized.
        _statement.release();
      }
    });
  }

  // Reader shared by every list query: it runs the bound statement, maps each row to a MediaModel,
  // and always closes the cursor and releases the statement, even when mapping throws.
  private List<MediaModel> __queryMediaList(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, so the mapping does not depend on
      // the column order of SELECT *; a missing column throws.
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfMonthId = CursorUtil.getColumnIndexOrThrow(_cursor, "monthId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMediaCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaCreatedAt");
      final int _cursorIndexOfMarkAsKept = CursorUtil.getColumnIndexOrThrow(_cursor, "isMarkAsKept");
      final int _cursorIndexOfMarkAsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isMarkAsDeleted");
      // getCount only sets the initial capacity of the list; rows are added as the cursor
      // advances.
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MediaModel _item;
        final long _tmpMediaId;
        _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaId);
        final String _tmpMonthId;
        if (_cursor.isNull(_cursorIndexOfMonthId)) {
          _tmpMonthId = null;
        } else {
          _tmpMonthId = _cursor.getString(_cursorIndexOfMonthId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpUri;
        if (_cursor.isNull(_cursorIndexOfUri)) {
          _tmpUri = null;
        } else {
          _tmpUri = _cursor.getString(_cursorIndexOfUri);
        }
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpMediaCreatedAt;
        _tmpMediaCreatedAt = _cursor.getLong(_cursorIndexOfMediaCreatedAt);
        final boolean _tmpMarkAsKept;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMarkAsKept);
        // Any nonzero stored value reads as true, mirroring the 1/0 written by __bindMediaModel.
        _tmpMarkAsKept = _tmp != 0;
        final boolean _tmpMarkAsDeleted;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfMarkAsDeleted);
        _tmpMarkAsDeleted = _tmp_1 != 0;
        _item = new MediaModel(_tmpMediaId,_tmpMonthId,_tmpName,_tmpUri,_tmpPath,_tmpSize,_tmpType,_tmpMediaCreatedAt,_tmpMarkAsKept,_tmpMarkAsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Because the query is released here, every caller hands over its RoomSQLiteQuery for good.
      _statement.release();
    }
  }

  // No type converters are needed, since every column is a long, int, string or flag bound
  // directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
