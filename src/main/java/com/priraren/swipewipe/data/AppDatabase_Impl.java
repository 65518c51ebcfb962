/*
 * Defines the Room database at schema version 5, with five tables: media, bookmarks, monthlyMenus,
 * monthly_completed and stats. createOpenHelper hands a RoomOpenHelper delegate to the configured
 * SQLite factory. That delegate creates the tables on a fresh install, drops them on a destructive
 * migration, and checks on each open that every table matches what the DAOs expect. The
 * invalidation tracker and clearAllTables name the same five tables, so a new table must be added
 * to every one of these lists. Each DAO is built lazily, once per database instance, and the
 * auto-migration list brings older files up to version 5.
 */
package com.priraren.swipewipe.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.priraren.swipewipe.data.dao.BookmarkDao;
import com.priraren.swipewipe.data.dao.BookmarkDao_Impl;
import com.priraren.swipewipe.data.dao.ImageDao;
import com.priraren.swipewipe.data.dao.ImageDao_Impl;
import com.priraren.swipewipe.data.dao.MonthlyCompletedDao;
import com.priraren.swipewipe.data.dao.MonthlyCompletedDao_Impl;
import com.priraren.swipewipe.data.dao.MonthlyMenuDao;
import com.priraren.swipewipe.data.dao.MonthlyMenuDao_Impl;
import com.priraren.swipewipe.data.dao.StatsDao;
import com.priraren.swipewipe.data.dao.StatsDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Written in the style of Room's generated database implementations (room-compiler does not run):
// version 5 with the tables and columns that the DAO implementations and the entities name, and
// the auto-migrations that AppDatabase declares (2 -> 3, 4 -> 5). The identity hash is the MD5 of
// the CREATE TABLE statements below.
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile makes the unlocked null check in imageDao see a DAO object only after another thread
  // has fully built it; the four fields below work the same way.
  private volatile ImageDao _imageDao;

  private volatile BookmarkDao _bookmarkDao;

  private volatile MonthlyMenuDao _monthlyMenuDao;

  private volatile MonthlyCompletedDao _monthlyCompletedDao;

  private volatile StatsDao _statsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // 5 is the schema version; a file at a lower version goes through migrations first. The two
    // hash strings passed after the delegate must equal the one stored in room_master_table, or
    // Room refuses to open the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The media key is (mediaId, monthId), so one mediaId can appear under several months but
        // only once in each.
        db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`mediaId` INTEGER NOT NULL, `monthId` TEXT NOT NULL, `name` TEXT NOT NULL, `uri` TEXT NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `type` INTEGER NOT NULL, `mediaCreatedAt` INTEGER NOT NULL, `isMarkAsKept` INTEGER NOT NULL, `isMarkAsDeleted` INTEGER NOT NULL, PRIMARY KEY(`mediaId`, `monthId`))");
        // bookmarks is keyed on its own autoincrement id, not on mediaId, so this table alone does
        // not stop one media item from having two bookmark rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`mediaId` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // monthlyMenus is keyed by its text id. Flag columns such as isMChecked and isMCompleted
        // are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `monthlyMenus` (`startDate` INTEGER NOT NULL, `endDate` INTEGER NOT NULL, `title` TEXT NOT NULL, `markAsDeletedCount` INTEGER NOT NULL, `deletedCount` INTEGER NOT NULL, `markAsKeptCount` INTEGER NOT NULL, `mediaCount` INTEGER NOT NULL, `isMChecked` INTEGER NOT NULL, `id` TEXT NOT NULL, `isMCompleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // This must match the statement in the 4 -> 5 migration; otherwise a migrated file and a
        // fresh install would differ at validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `monthly_completed` (`monthId` TEXT NOT NULL, PRIMARY KEY(`monthId`))");
        // stats rows get autoincrement ids like bookmarks; its count, size and streak columns are
        // all NOT NULL integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `stats` (`swipedCount` INTEGER NOT NULL, `deletedCount` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `onThisDayStreakCount` INTEGER NOT NULL, `onThisDayLastDateIncrementStreakCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // room_master_table holds a single row with id 42, whose identity_hash Room compares with
        // the expected hash on open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps this to one row even if the statement runs on a file that
        // already has it.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '04c3b1d8a60c2d9619a53606e5653a72')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drop order does not matter here, because none of the tables declares foreign keys.
        db.execSQL("DROP TABLE IF EXISTS `media`");
        db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
        db.execSQL("DROP TABLE IF EXISTS `monthlyMenus`");
        db.execSQL("DROP TABLE IF EXISTS `monthly_completed`");
        db.execSQL("DROP TABLE IF EXISTS `stats`");
        // Callbacks get onDestructiveMigration only after every table is gone; the null check
        // covers a builder that registered no callbacks.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker and callbacks run, so they can already work through
        // this database.
        mDatabase = db;
        // The invalidation tracker is set up on the open connection before any callback's onOpen
        // runs.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before migrating; none of the five tables here is an
        // FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each expected column gives name, type affinity, NOT NULL, its position in the primary
        // key and no default. The position is 0 when the column is not in the key; mediaId and
        // monthId are 1 and 2, matching the composite key.
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(10);
        _columnsMedia.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("monthId", new TableInfo.Column("monthId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("mediaCreatedAt", new TableInfo.Column("mediaCreatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("isMarkAsKept", new TableInfo.Column("isMarkAsKept", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("isMarkAsDeleted", new TableInfo.Column("isMarkAsDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        // TableInfo.read takes the live schema from the file, and equals compares columns, foreign
        // keys and indices. For example, a file lacking isMarkAsDeleted fails here.
        final TableInfo _existingMedia = TableInfo.read(db, "media");
        if (!_infoMedia.equals(_existingMedia)) {
          // The first mismatch returns at once, so later tables are not checked. A false result
          // makes Room stop with this expected-and-found message.
          return new RoomOpenHelper.ValidationResult(false, "media.\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        final HashMap<String, TableInfo.Column> _columnsBookmarks = new HashMap<String, TableInfo.Column>(3);
        _columnsBookmarks.put("mediaId", new TableInfo.Column("mediaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookmarks.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // A key position of 1 marks id as the only primary-key column. AUTOINCREMENT is not part
        // of what TableInfo compares.
        _columnsBookmarks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmarks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmarks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmarks = new TableInfo("bookmarks", _columnsBookmarks, _foreignKeysBookmarks, _indicesBookmarks);
        final TableInfo _existingBookmarks = TableInfo.read(db, "bookmarks");
        if (!_infoBookmarks.equals(_existingBookmarks)) {
          return new RoomOpenHelper.ValidationResult(false, "bookmarks.\n"
                  + " Expected:\n" + _infoBookmarks + "\n"
                  + " Found:\n" + _existingBookmarks);
        }
        final HashMap<String, TableInfo.Column> _columnsMonthlyMenus = new HashMap<String, TableInfo.Column>(10);
        _columnsMonthlyMenus.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonthlyMenus.put("endDate", new TableInfo.Column("endDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonthlyMenus.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonthlyMenus.put("markAsDeletedCount", new TableInfo.Column("markAsDeletedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonthlyMenus.put("deletedCount", new TableInfo.Column("deletedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonthlyMenus.put("markAsKeptCount", new TableInfo.Column("markAsKeptCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonthlyMenus.put("mediaCount", new TableInfo.Column("mediaCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonthlyMenus.put("isMChecked", new TableInfo.Column("isMChecked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id at key position 1 matches PRIMARY KEY(`id`) in the create statement.
        _columnsMonthlyMenus.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMonthlyMenus.put("isMCompleted", new TableInfo.Column("isMCompleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMonthlyMenus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMonthlyMenus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMonthlyMenus = new TableInfo("monthlyMenus", _columnsMonthlyMenus, _foreignKeysMonthlyMenus, _indicesMonthlyMenus);
        final TableInfo _existingMonthlyMenus = TableInfo.read(db, "monthlyMenus");
        if (!_infoMonthlyMenus.equals(_existingMonthlyMenus)) {
          return new RoomOpenHelper.ValidationResult(false, "monthlyMenus.\n"
                  + " Expected:\n" + _infoMonthlyMenus + "\n"
                  + " Found:\n" + _existingMonthlyMenus);
        }
        final HashMap<String, TableInfo.Column> _columnsMonthlyCompleted = new HashMap<String, TableInfo.Column>(1);
        // monthId is both the only column and the key, so a month can be recorded as completed at
        // most once.
        _columnsMonthlyCompleted.put("monthId", new TableInfo.Column("monthId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMonthlyCompleted = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMonthlyCompleted = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMonthlyCompleted = new TableInfo("monthly_completed", _columnsMonthlyCompleted, _foreignKeysMonthlyCompleted, _indicesMonthlyCompleted);
        final TableInfo _existingMonthlyCompleted = TableInfo.read(db, "monthly_completed");
        if (!_infoMonthlyCompleted.equals(_existingMonthlyCompleted)) {
          return new RoomOpenHelper.ValidationResult(false, "monthly_completed.\n"
                  + " Expected:\n" + _infoMonthlyCompleted + "\n"
                  + " Found:\n" + _existingMonthlyCompleted);
        }
        // Six columns are expected for stats, with id as the only key column.
        final HashMap<String, TableInfo.Column> _columnsStats = new HashMap<String, TableInfo.Column>(6);
        _columnsStats.put("swipedCount", new TableInfo.Column("swipedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStats.put("deletedCount", new TableInfo.Column("deletedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStats.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStats.put("onThisDayStreakCount", new TableInfo.Column("onThisDayStreakCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStats.put("onThisDayLastDateIncrementStreakCount", new TableInfo.Column("onThisDayLastDateIncrementStreakCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStats.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStats = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStats = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStats = new TableInfo("stats", _columnsStats, _foreignKeysStats, _indicesStats);
        final TableInfo _existingStats = TableInfo.read(db, "stats");
        if (!_infoStats.equals(_existingStats)) {
          return new RoomOpenHelper.ValidationResult(false, "stats.\n"
                  + " Expected:\n" + _infoStats + "\n"
                  + " Found:\n" + _existingStats);
        }
        // This is reached only when all five tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "04c3b1d8a60c2d9619a53606e5653a72", "04c3b1d8a60c2d9619a53606e5653a72");
    // The file name comes from the builder's configuration; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views to track.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observable queries are told about writes to these five tables; a table missing here would
    // not trigger refreshes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media","bookmarks","monthlyMenus","monthly_completed","stats");
  }

  @Override
  public void clearAllTables() {
    // The first argument, false, says no table has foreign keys, so clearing does not switch
    // foreign-key checks off and on again.
    super.performClear(false, "media", "bookmarks", "monthlyMenus", "monthly_completed", "stats");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO's list of required converters is keyed by DAO class, so Room can check that the
    // builder supplied those converters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ImageDao.class, ImageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BookmarkDao.class, BookmarkDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MonthlyMenuDao.class, MonthlyMenuDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MonthlyCompletedDao.class, MonthlyCompletedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(StatsDao.class, StatsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The 2 -> 3 spec has a no-argument constructor: its migration makes it itself, so no spec has
  // to be given to the builder.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is returned empty, so Room expects no spec instance from the builder for any
    // auto-migration.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // These steps chain: a version 2 file runs 2 -> 3, then 3 -> 4 (which changes nothing), then 4
    // -> 5, which creates monthly_completed.
    _autoMigrations.add(new AppDatabase_AutoMigration_2_3_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_3_4_Impl());
    _autoMigrations.add(new AppDatabase_AutoMigration_4_5_Impl());
    return _autoMigrations;
  }

  @Override
  public ImageDao imageDao() {
    // Double-checked locking: once the DAO is set, the lock is skipped; the second check inside
    // the lock stops two threads from each building one.
    if (_imageDao != null) {
      return _imageDao;
    } else {
      synchronized(this) {
        if(_imageDao == null) {
          _imageDao = new ImageDao_Impl(this);
        }
        return _imageDao;
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    // Same lazy, locked construction as imageDao, using this database as the shared lock.
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDao_Impl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  @Override
  public MonthlyMenuDao monthlyMenuDao() {
    // One MonthlyMenuDao is built per database instance and reused after that.
    if (_monthlyMenuDao != null) {
      return _monthlyMenuDao;
    } else {
      synchronized(this) {
        if(_monthlyMenuDao == null) {
          _monthlyMenuDao = new MonthlyMenuDao_Impl(this);
        }
        return _monthlyMenuDao;
      }
    }
  }

  @Override
  public MonthlyCompletedDao monthlyCompletedDao() {
    // Same pattern: the DAO is built on first use, under the database's lock.
    if (_monthlyCompletedDao != null) {
      return _monthlyCompletedDao;
    } else {
      synchronized(this) {
        if(_monthlyCompletedDao == null) {
          _monthlyCompletedDao = new MonthlyCompletedDao_Impl(this);
        }
        return _monthlyCompletedDao;
      }
    }
  }

  @Override
  public StatsDao statsDao() {
    // Built lazily in the same way as the other four DAOs.
    if (_statsDao != null) {
      return _statsDao;
    } else {
      synchronized(this) {
        if(_statsDao == null) {
          _statsDao = new StatsDao_Impl(this);
        }
        return _statsDao;
      }
    }
  }
}
