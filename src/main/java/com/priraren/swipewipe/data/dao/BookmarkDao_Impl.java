/*
 * Bookmark DAO over the bookmarks table that inserts or replaces rows, deletes by media id, and
 * lists all rows newest first. Each write runs in its own transaction on the shared RoomDatabase.
 * The delete reuses one cached statement that is acquired and released around each use, and reads
 * map cursor columns by name into BookmarkModel.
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

import com.priraren.swipewipe.data.model.BookmarkModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookmarkDao_Impl implements BookmarkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BookmarkModel> __insertionAdapterOfBookmarkModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBookmarkById;

  public BookmarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookmarkModel = new EntityInsertionAdapter<BookmarkModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh AUTOINCREMENT id, while a
        // nonzero id that already exists makes OR REPLACE overwrite that row. For example, id 0
        // inserts a new row and id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `bookmarks` (`mediaId`,`createdAt`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookmarkModel value) {
        stmt.bindLong(1, value.getMediaId());
        stmt.bindLong(2, value.getCreatedAt());
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteBookmarkById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on mediaId, not the primary key, so every row for that media item is removed.
        final String _query = "DELETE FROM bookmarks WHERE mediaId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertOrUpdate(final BookmarkModel bookmark) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookmarkModel.insert(bookmark);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBookmarkById(final long mediaId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmarkById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, mediaId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released in finally, after the transaction ends, so the cached statement
      // can be handed to the next delete even if execution throws.
      __preparedStmtOfDeleteBookmarkById.release(_stmt);
    }
  }

  @Override
  public List<BookmarkModel> getBookmarks() {
    // Sorted newest first by createdAt, so rows carried over with createdAt 0 come last.
    final String _sql = "SELECT * FROM bookmarks ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<BookmarkModel> _result = new ArrayList<BookmarkModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookmarkModel _item;
        final long _tmpMediaId;
        _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaId);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item = new BookmarkModel(_tmpMediaId,_tmpCreatedAt,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query both run even if a column lookup throws, for
      // example when a column is missing.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every bookmark column is read as a plain integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
