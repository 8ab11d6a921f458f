/*
 * Room database implementation for MozienDatabase at schema version 7. createOpenHelper installs a
 * RoomOpenHelper delegate that creates every table on a fresh install, drops and recreates the FTS
 * sync triggers around migrations, and checks every table against the expected columns before any
 * DAO runs. Each DAO getter hands out one lazily built instance. createInvalidationTracker tells
 * Room which tables observable queries may watch. CustomLocation and its full-text index
 * location_fts3 are linked three ways: through the external-content option, the sync triggers and
 * the shadow-table entry.
 */
package com.welrelix.almoazin.model.source.db.impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welrelix.almoazin.model.source.db.dao.AyahDao;
import com.welrelix.almoazin.model.source.db.dao.AyahDao_Impl;
import com.welrelix.almoazin.model.source.db.dao.AzanFileDao;
import com.welrelix.almoazin.model.source.db.dao.AzanFileDao_Impl;
import com.welrelix.almoazin.model.source.db.dao.CustomAyahDao;
import com.welrelix.almoazin.model.source.db.dao.CustomAyahDao_Impl;
import com.welrelix.almoazin.model.source.db.dao.LocationDao;
import com.welrelix.almoazin.model.source.db.dao.LocationDao_Impl;
import com.welrelix.almoazin.model.source.db.dao.ReaderDao;
import com.welrelix.almoazin.model.source.db.dao.ReaderDao_Impl;
import com.welrelix.almoazin.model.source.db.dao.YoutubeVideoDao;
import com.welrelix.almoazin.model.source.db.dao.YoutubeVideoDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the shape room-compiler gives this class, which Room.databaseBuilder loads by
 * name. Schema version 7; the identity hash below is stored in room_master_table on creation and
 * checked on every open, so it must change whenever the schema does.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MozienDatabase_Impl extends MozienDatabase {
  // Passed to RoomOpenHelper as both the identity hash and the legacy hash, and written into
  // room_master_table by createAllTables, so the open-time check compares the stored row with this
  // one constant.
  private static final String IDENTITY_HASH = "5f0c3a8e2b7d4e61a9c1f0d3b8e27a46";

  // Room's content-sync triggers keep location_fts3 in step with CustomLocation. Their names
  // start with room_fts_content_sync_, the prefix DBUtil.dropFtsSyncTriggers removes before a
  // migration; onPostMigrate creates them again.
  private static final String[] FTS_SYNC_TRIGGERS = {
      "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_location_fts3_BEFORE_UPDATE BEFORE UPDATE ON `CustomLocation` BEGIN DELETE FROM `location_fts3` WHERE `docid`=OLD.`rowid`; END",
      "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_location_fts3_BEFORE_DELETE BEFORE DELETE ON `CustomLocation` BEGIN DELETE FROM `location_fts3` WHERE `docid`=OLD.`rowid`; END",
      "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_location_fts3_AFTER_UPDATE AFTER UPDATE ON `CustomLocation` BEGIN INSERT INTO `location_fts3`(`docid`, `id`, `name`, `nameAr`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`name`, NEW.`nameAr`); END",
      "CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_location_fts3_AFTER_INSERT AFTER INSERT ON `CustomLocation` BEGIN INSERT INTO `location_fts3`(`docid`, `id`, `name`, `nameAr`) VALUES (NEW.`rowid`, NEW.`id`, NEW.`name`, NEW.`nameAr`); END"
  };

  // One string both creates location_fts3 and serves as the expected SQL in onValidateSchema,
  // where FtsTableInfo parses its options, so creation and validation cannot drift apart.
  // content=`CustomLocation` makes it an external-content table that stores only the index.
  private static final String CREATE_LOCATION_FTS = "CREATE VIRTUAL TABLE IF NOT EXISTS `location_fts3` USING FTS4(`id` INTEGER NOT NULL, `name` TEXT, `nameAr` TEXT, content=`CustomLocation`)";

  // Each DAO field is volatile for the double-checked locking in its getter: a thread that sees it
  // non-null also sees a fully built DAO.
  private volatile LocationDao _locationDao;

  private volatile ReaderDao _readerDao;

  private volatile AzanFileDao _azanFileDao;

  private volatile AyahDao _ayahDao;

  private volatile CustomAyahDao _customAyahDao;

  private volatile YoutubeVideoDao _youtubeVideoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Room compares 7 with the file's user_version to choose between creating, migrating or a
    // plain open; the delegate methods below are the hooks for each case.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Created first: the sync triggers are declared ON CustomLocation, and CREATE TRIGGER
        // fails if that table does not exist yet.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomLocation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `nameAr` TEXT, `country` TEXT, `shortName` TEXT, `address` TEXT, `namAddress` TEXT, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `timeZone` INTEGER NOT NULL)");
        _db.execSQL(CREATE_LOCATION_FTS);
        // Trace for an update to a CustomLocation row with rowid 5: BEFORE UPDATE deletes docid 5
        // from the index, then AFTER UPDATE inserts docid 5 again with the new id, name and
        // nameAr, so a search never finds the old name.
        for (String _trigger : FTS_SYNC_TRIGGERS) {
          _db.execSQL(_trigger);
        }
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReaderEntity` (`id` INTEGER NOT NULL, `name` TEXT, `pathOfSound` TEXT, `keyName` TEXT, `uriSound` TEXT, `urlImage` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `azan_file` (`id` INTEGER NOT NULL, `name` TEXT, `fileName` TEXT, `path` TEXT, `download` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // AUTOINCREMENT matches AyahEntity's autoGenerate, so an id of 0 on insert receives a new
        // row id that is never reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Ayah` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `suraId` INTEGER NOT NULL, `content` TEXT, `isContainSagda` INTEGER NOT NULL)");
        // Same text as MozienDatabase_AutoMigration_6_7_Impl, so a migrated and a new database
        // hold the same table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CustomAyahEntity` (`number` INTEGER NOT NULL, `sura` INTEGER NOT NULL, `audio` TEXT, `myaudio` TEXT, `text` TEXT, `numberInSurah` INTEGER NOT NULL, `juz` INTEGER NOT NULL, `manzil` INTEGER NOT NULL, `page` INTEGER NOT NULL, `ruku` INTEGER NOT NULL, `hizbQuarter` INTEGER NOT NULL, `sajda` INTEGER NOT NULL, PRIMARY KEY(`number`))");
        // youtubeVideo also uses AUTOINCREMENT; every INTEGER column is NOT NULL and every TEXT
        // column nullable, as onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `youtubeVideo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `decription` TEXT, `videoId` TEXT, `userId` INTEGER NOT NULL, `showNum` INTEGER NOT NULL, `imageUrl` TEXT, `active` INTEGER NOT NULL, `createAt` TEXT, `timeStampe` INTEGER NOT NULL, `shareNum` INTEGER NOT NULL, `sheikhId` INTEGER NOT NULL, `sheikhName` TEXT)");
        // Row id 42 is the fixed key of Room's single bookkeeping row; INSERT OR REPLACE keeps it
        // a single row if this runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      // Room calls this for a destructive rebuild when no migration path exists and the builder
      // allows data loss; createAllTables runs afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping CustomLocation also drops its sync triggers.
        _db.execSQL("DROP TABLE IF EXISTS `CustomLocation`");
        _db.execSQL("DROP TABLE IF EXISTS `location_fts3`");
        _db.execSQL("DROP TABLE IF EXISTS `ReaderEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `azan_file`");
        _db.execSQL("DROP TABLE IF EXISTS `Ayah`");
        _db.execSQL("DROP TABLE IF EXISTS `CustomAyahEntity`");
        // room_master_table is left in place; createAllTables later overwrites its hash row.
        _db.execSQL("DROP TABLE IF EXISTS `youtubeVideo`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper itself calls the builder's callbacks after this.
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first, so the database object holds its open handle when
        // internalInitInvalidationTracker sets up change tracking on the same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // With the triggers gone, migration SQL that rewrites CustomLocation does not also write
        // to location_fts3 for every row.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS in each statement makes this harmless when a migration left the triggers
        // in place.
        for (String _trigger : FTS_SYNC_TRIGGERS) {
          _db.execSQL(_trigger);
        }
      }

      // Runs after create or migrate and returns at the first table that differs, with an
      // expected-versus-found text that Room raises as an error. Tables that match pass silently,
      // so the order of the checks only decides which mismatch gets reported.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCustomLocation = new HashMap<String, TableInfo.Column>(10);
        // Column arguments are name, SQL type, NOT NULL flag, position in the primary key (0 for
        // none) and default value. Here id is required and first in the key, while name is
        // nullable and outside it.
        _columnsCustomLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomLocation.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomLocation.put("nameAr", new TableInfo.Column("nameAr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomLocation.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomLocation.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomLocation.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomLocation.put("namAddress", new TableInfo.Column("namAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomLocation.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomLocation.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomLocation.put("timeZone", new TableInfo.Column("timeZone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The foreign-key and index sets are empty, so an index or foreign key added to the live
        // table would make the comparison fail.
        final TableInfo _infoCustomLocation = new TableInfo("CustomLocation", _columnsCustomLocation, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCustomLocation = TableInfo.read(_db, "CustomLocation");
        // TableInfo.read inspects the live table; a missing table reads with no columns and so
        // fails as well.
        if (!_infoCustomLocation.equals(_existingCustomLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomLocation(com.welrelix.almoazin.model.dto.CustomLocation).\n"
                  + " Expected:\n" + _infoCustomLocation + "\n"
                  + " Found:\n" + _existingCustomLocation);
        }
        // For the FTS table only the column set and the options parsed from CREATE_LOCATION_FTS
        // are compared, not column types.
        final HashSet<String> _columnsLocationFts = new HashSet<String>(Arrays.asList("id", "name", "nameAr"));
        final FtsTableInfo _infoLocationFts = new FtsTableInfo("location_fts3", _columnsLocationFts, CREATE_LOCATION_FTS);
        final FtsTableInfo _existingLocationFts = FtsTableInfo.read(_db, "location_fts3");
        if (!_infoLocationFts.equals(_existingLocationFts)) {
          return new RoomOpenHelper.ValidationResult(false, "location_fts3(com.welrelix.almoazin.model.source.db.entity.LocationFtsEntity).\n"
                  + " Expected:\n" + _infoLocationFts + "\n"
                  + " Found:\n" + _existingLocationFts);
        }
        final HashMap<String, TableInfo.Column> _columnsReaderEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsReaderEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEntity.put("pathOfSound", new TableInfo.Column("pathOfSound", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEntity.put("keyName", new TableInfo.Column("keyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEntity.put("uriSound", new TableInfo.Column("uriSound", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaderEntity.put("urlImage", new TableInfo.Column("urlImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoReaderEntity = new TableInfo("ReaderEntity", _columnsReaderEntity, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingReaderEntity = TableInfo.read(_db, "ReaderEntity");
        if (!_infoReaderEntity.equals(_existingReaderEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ReaderEntity(com.welrelix.almoazin.model.source.db.entity.ReaderEntity).\n"
                  + " Expected:\n" + _infoReaderEntity + "\n"
                  + " Found:\n" + _existingReaderEntity);
        }
        // download is INTEGER NOT NULL because AzanFileEntity holds it as a primitive boolean.
        final HashMap<String, TableInfo.Column> _columnsAzanFile = new HashMap<String, TableInfo.Column>(5);
        _columnsAzanFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAzanFile.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAzanFile.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAzanFile.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAzanFile.put("download", new TableInfo.Column("download", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoAzanFile = new TableInfo("azan_file", _columnsAzanFile, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAzanFile = TableInfo.read(_db, "azan_file");
        if (!_infoAzanFile.equals(_existingAzanFile)) {
          return new RoomOpenHelper.ValidationResult(false, "azan_file(com.welrelix.almoazin.model.source.db.entity.AzanFileEntity).\n"
                  + " Expected:\n" + _infoAzanFile + "\n"
                  + " Found:\n" + _existingAzanFile);
        }
        final HashMap<String, TableInfo.Column> _columnsAyah = new HashMap<String, TableInfo.Column>(4);
        _columnsAyah.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAyah.put("suraId", new TableInfo.Column("suraId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAyah.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAyah.put("isContainSagda", new TableInfo.Column("isContainSagda", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoAyah = new TableInfo("Ayah", _columnsAyah, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAyah = TableInfo.read(_db, "Ayah");
        if (!_infoAyah.equals(_existingAyah)) {
          return new RoomOpenHelper.ValidationResult(false, "Ayah(com.welrelix.almoazin.model.source.db.entity.AyahEntity).\n"
                  + " Expected:\n" + _infoAyah + "\n"
                  + " Found:\n" + _existingAyah);
        }
        // Twelve columns. The map must match both createAllTables and the 6 to 7 auto-migration,
        // or an upgraded install fails here while a fresh install passes.
        final HashMap<String, TableInfo.Column> _columnsCustomAyahEntity = new HashMap<String, TableInfo.Column>(12);
        _columnsCustomAyahEntity.put("number", new TableInfo.Column("number", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("sura", new TableInfo.Column("sura", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("audio", new TableInfo.Column("audio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("myaudio", new TableInfo.Column("myaudio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("numberInSurah", new TableInfo.Column("numberInSurah", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("juz", new TableInfo.Column("juz", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("manzil", new TableInfo.Column("manzil", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("page", new TableInfo.Column("page", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("ruku", new TableInfo.Column("ruku", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("hizbQuarter", new TableInfo.Column("hizbQuarter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomAyahEntity.put("sajda", new TableInfo.Column("sajda", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCustomAyahEntity = new TableInfo("CustomAyahEntity", _columnsCustomAyahEntity, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCustomAyahEntity = TableInfo.read(_db, "CustomAyahEntity");
        if (!_infoCustomAyahEntity.equals(_existingCustomAyahEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CustomAyahEntity(com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity).\n"
                  + " Expected:\n" + _infoCustomAyahEntity + "\n"
                  + " Found:\n" + _existingCustomAyahEntity);
        }
        // Capacity 13, one per column; names such as decription and timeStampe are compared
        // exactly as they are written in the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsYoutubeVideo = new HashMap<String, TableInfo.Column>(13);
        _columnsYoutubeVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("decription", new TableInfo.Column("decription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("videoId", new TableInfo.Column("videoId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("showNum", new TableInfo.Column("showNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("createAt", new TableInfo.Column("createAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("timeStampe", new TableInfo.Column("timeStampe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("shareNum", new TableInfo.Column("shareNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("sheikhId", new TableInfo.Column("sheikhId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsYoutubeVideo.put("sheikhName", new TableInfo.Column("sheikhName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoYoutubeVideo = new TableInfo("youtubeVideo", _columnsYoutubeVideo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingYoutubeVideo = TableInfo.read(_db, "youtubeVideo");
        if (!_infoYoutubeVideo.equals(_existingYoutubeVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "youtubeVideo(com.welrelix.almoazin.model.dto.YoutubeVideo).\n"
                  + " Expected:\n" + _infoYoutubeVideo + "\n"
                  + " Found:\n" + _existingYoutubeVideo);
        }
        // Reached only when all seven tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The configuration carries the database name from the builder, where a null name gives an
    // in-memory database, and the callback that routes create, upgrade and open through the
    // delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The helper comes from the builder's factory, so the delegate behaves the same over any
    // SQLite helper implementation.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // location_fts3 is a virtual table that cannot carry triggers; its changes are tracked
    // through its content table CustomLocation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("location_fts3", "CustomLocation");
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tables that observable queries may name. A query on location_fts3 is woken by changes to
    // CustomLocation through the shadow entry above.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CustomLocation", "location_fts3", "ReaderEntity", "azan_file", "Ayah", "CustomAyahEntity", "youtubeVideo");
  }

  // performClear with false, since no table declares foreign keys, deletes every row of the listed
  // tables; room_master_table is not listed and keeps its hash.
  @Override
  public void clearAllTables() {
    // location_fts3 is emptied by the delete triggers on CustomLocation.
    super.performClear(false, "CustomLocation", "ReaderEntity", "azan_file", "Ayah", "CustomAyahEntity", "youtubeVideo");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO contributes an empty list, so Room's check for converters missing from the builder
    // has nothing to require.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LocationDao.class, LocationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReaderDao.class, ReaderDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AzanFileDao.class, AzanFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AyahDao.class, AyahDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CustomAyahDao.class, CustomAyahDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(YoutubeVideoDao.class, YoutubeVideoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because the 6 to 7 step renames and deletes nothing and so needs no AutoMigrationSpec.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * The 6 to 7 step of @AutoMigration: it only creates CustomAyahEntity.
   */
  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // Only this step is registered. An upgrade from below version 6 needs a migration passed to
    // the builder or destructive fallback; otherwise opening fails.
    _autoMigrations.add(new MozienDatabase_AutoMigration_6_7_Impl());
    return _autoMigrations;
  }

  @Override
  public LocationDao locationDao() {
    // Fast path without locking once the DAO exists; otherwise the synchronized block checks
    // again, so two racing threads still build a single LocationDao_Impl.
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public ReaderDao readerDao() {
    // A single ReaderDao_Impl means one insertion adapter, and one reusable insert statement, per
    // database instance.
    if (_readerDao != null) {
      return _readerDao;
    } else {
      synchronized(this) {
        if(_readerDao == null) {
          _readerDao = new ReaderDao_Impl(this);
        }
        return _readerDao;
      }
    }
  }

  @Override
  public AzanFileDao azanFileDao() {
    if (_azanFileDao != null) {
      return _azanFileDao;
    } else {
      synchronized(this) {
        if(_azanFileDao == null) {
          _azanFileDao = new AzanFileDao_Impl(this);
        }
        return _azanFileDao;
      }
    }
  }

  @Override
  public AyahDao ayahDao() {
    if (_ayahDao != null) {
      return _ayahDao;
    } else {
      synchronized(this) {
        if(_ayahDao == null) {
          _ayahDao = new AyahDao_Impl(this);
        }
        return _ayahDao;
      }
    }
  }

  @Override
  public CustomAyahDao customAyahDao() {
    if (_customAyahDao != null) {
      return _customAyahDao;
    } else {
      synchronized(this) {
        if(_customAyahDao == null) {
          _customAyahDao = new CustomAyahDao_Impl(this);
        }
        return _customAyahDao;
      }
    }
  }

  @Override
  public YoutubeVideoDao youtubeVideoDao() {
    // Every getter locks on the database object itself, so the first creation of different DAOs by
    // different threads also waits in turn.
    if (_youtubeVideoDao != null) {
      return _youtubeVideoDao;
    } else {
      synchronized(this) {
        if(_youtubeVideoDao == null) {
          _youtubeVideoDao = new YoutubeVideoDao_Impl(this);
        }
        return _youtubeVideoDao;
      }
    }
  }
}
