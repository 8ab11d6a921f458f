/*
 * Room DAO implementation for table CustomLocation, with two inserts, two whole-table live reads
 * and a full-text search. insertLocation uses the OR REPLACE adapter and insertLocations the OR
 * IGNORE one. Both share INSERT_COLUMNS and bindCustomLocation, so the column list and bind order
 * live in one place. getLocations (LiveData) and getObservableLocations (RxJava) run the same
 * select * and share readAllColumns. Each re-runs when customlocation changes. searchAboutLocation
 * joins location_fts3 on id and maps only six columns, so its results lack name, nameAr, country
 * and timeZone.
 */
package com.welrelix.almoazin.model.source.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrelix.almoazin.model.dto.CustomLocation;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocationDao_Impl implements LocationDao {
  /**
   * Shared tail of both INSERT statements. bindCustomLocation binds the ten placeholders in this
   * order, so a column added here needs a matching bind step there.
   */
  private static final String INSERT_COLUMNS = " INTO `CustomLocation` (`id`,`name`,`nameAr`,`country`,`shortName`,`address`,`namAddress`,`lat`,`lng`,`timeZone`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";

  private final RoomDatabase __db;

  /**
   * OR REPLACE adapter, used only by insertLocation.
   */
  private final EntityInsertionAdapter<CustomLocation> __insertionAdapterOfCustomLocation;

  /**
   * OR IGNORE adapter, used only by insertLocations.
   */
  private final EntityInsertionAdapter<CustomLocation> __insertionAdapterOfCustomLocation_1;

  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif turns an id of 0 into NULL, so a new location gets a fresh id instead of replacing
    // the row with id 0. Inserts into CustomLocation also fill location_fts3 through its triggers.
    this.__insertionAdapterOfCustomLocation = new EntityInsertionAdapter<CustomLocation>(__db) {
      @Override
      public String createQuery() {
        // After nullif, REPLACE overwrites only when a nonzero id is given. Example: id 7 replaces
        // row 7, while id 0 always adds a row.
        return "INSERT OR REPLACE" + INSERT_COLUMNS;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomLocation value) {
        bindCustomLocation(stmt, value);
      }
    };
    this.__insertionAdapterOfCustomLocation_1 = new EntityInsertionAdapter<CustomLocation>(__db) {
      @Override
      public String createQuery() {
        // After nullif, an id of 0 never conflicts, so such rows are always added. Only nonzero
        // ids that are already stored are skipped.
        return "INSERT OR IGNORE" + INSERT_COLUMNS;
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomLocation value) {
        bindCustomLocation(stmt, value);
      }
    };
  }

  /**
   * Binds the ten placeholders of INSERT_COLUMNS in order. A null string is sent with bindNull
   * because bindString does not accept null.
   */
  private static void bindCustomLocation(SupportSQLiteStatement stmt, CustomLocation value) {
    // Bound as a plain number; the statement's nullif is what turns 0 into NULL.
    stmt.bindLong(1, value.getId());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    // getNameAr and getCountry return "" for null, so these two columns receive "" rather than
    // NULL for an unset value. A row read back gives "" in either case.
    if (value.getNameAr() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getNameAr());
    }
    if (value.getCountry() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getCountry());
    }
    if (value.getShortName() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getShortName());
    }
    if (value.getAddress() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getAddress());
    }
    if (value.getNamAddress() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getNamAddress());
    }
    // Coordinates and timeZone are primitives, so an unset value is stored as 0 rather than NULL.
    stmt.bindDouble(8, value.getLat());
    stmt.bindDouble(9, value.getLng());
    stmt.bindLong(10, value.getTimeZone());
  }

  @Override
  public void insertLocation(final CustomLocation customLocation) {
    // Same guard as in the other inserts: this blocking write must not run inside a suspending
    // Room transaction.
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally rolls the insert back unless setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      // The generated id is not written back into customLocation. An object with id 0 therefore
      // adds a new row every time it is saved, unless its id is first set to the stored row's id.
      __insertionAdapterOfCustomLocation.insert(customLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLocations(final List<CustomLocation> customLocations) {
    // Same guard as insertLocation.
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list; rows whose id is already stored are skipped.
    __db.beginTransaction();
    try {
      // Example: ids 4 and 0, with row 4 already stored. Row 4 is skipped and keeps its stored
      // values; the 0 entry is added under a fresh id.
      __insertionAdapterOfCustomLocation_1.insert(customLocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CustomLocation>> getLocations() {
    // No ORDER BY, so row order is left to SQLite.
    final String _sql = "select * from customlocation ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query re-runs whenever customlocation is invalidated.
    return __db.getInvalidationTracker().createLiveData(new String[]{"customlocation"}, false, new Callable<List<CustomLocation>>() {
      @Override
      public List<CustomLocation> call() throws Exception {
        // The cursor is closed in finally so that a mapping error does not leak it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAllColumns(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is shared by every re-run of the query, so it returns to Room's pool only
        // when the callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<CustomLocation>> searchAboutLocation(final String nameKey) {
    // The inner join keeps only CustomLocation rows whose id has a matching location_fts3 entry.
    // Matching against the table name searches all of its columns. nameKey is a full-text match
    // expression, not a LIKE pattern, so for example "cai*" is a prefix query.
    final String _sql = "select customlocation.id as id, shortName,address,lat,namAddress,lng from customlocation inner join location_fts3 on (customlocation.id=location_fts3.id) where location_fts3 match ?";
    // One bind argument: the match expression.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as SQL NULL instead of being rejected.
    if (nameKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nameKey);
    }
    // A Single runs the query once per subscription; a list result is never null, so no
    // EmptyResultSetException is thrown.
    return RxRoom.createSingle(new Callable<List<CustomLocation>>() {
      @Override
      public List<CustomLocation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the selected columns are mapped, in the order of the select list; the other
          // fields keep their defaults.
          final int _cursorIndexOfId = 0;
          final int _cursorIndexOfShortName = 1;
          final int _cursorIndexOfAddress = 2;
          final int _cursorIndexOfLat = 3;
          final int _cursorIndexOfNamAddress = 4;
          final int _cursorIndexOfLng = 5;
          final List<CustomLocation> _result = new ArrayList<CustomLocation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CustomLocation _item;
            // These objects never get name, nameAr, country or timeZone. As a result, getName
            // returns null, getNameAr and getCountry return "", and getTimeZone returns 0.
            _item = new CustomLocation();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            final String _tmpShortName;
            if (_cursor.isNull(_cursorIndexOfShortName)) {
              _tmpShortName = null;
            } else {
              _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
            }
            _item.setShortName(_tmpShortName);
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            _item.setAddress(_tmpAddress);
            _item.setLat(_cursor.getDouble(_cursorIndexOfLat));
            final String _tmpNamAddress;
            if (_cursor.isNull(_cursorIndexOfNamAddress)) {
              _tmpNamAddress = null;
            } else {
              _tmpNamAddress = _cursor.getString(_cursorIndexOfNamAddress);
            }
            _item.setNamAddress(_tmpNamAddress);
            _item.setLng(_cursor.getDouble(_cursorIndexOfLng));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<CustomLocation>> getObservableLocations() {
    final String _sql = "select * from customlocation ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same query and mapping as getLocations, delivered as an Observable that re-emits after each
    // change to customlocation. It keeps re-querying until the subscription is disposed.
    return RxRoom.createObservable(__db, false, new String[]{"customlocation"}, new Callable<List<CustomLocation>>() {
      @Override
      public List<CustomLocation> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readAllColumns(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Maps every row of a select * from customlocation; columns are looked up by name.
   */
  private static List<CustomLocation> readAllColumns(Cursor _cursor) {
    // Each column position is looked up once before the loop, and getColumnIndexOrThrow throws if
    // a column is missing. Both whole-table reads depend on this, so a column renamed in
    // CustomLocation must also be renamed here.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfNameAr = CursorUtil.getColumnIndexOrThrow(_cursor, "nameAr");
    final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
    final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
    final int _cursorIndexOfNamAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "namAddress");
    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
    final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
    final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
    // Presized to the row count.
    final List<CustomLocation> _result = new ArrayList<CustomLocation>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final CustomLocation _item;
      _item = new CustomLocation();
      _item.setId(_cursor.getInt(_cursorIndexOfId));
      final String _tmpName;
      if (_cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = _cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
      final String _tmpNameAr;
      // A NULL nameAr is kept on the object as null, yet getNameAr still returns "".
      if (_cursor.isNull(_cursorIndexOfNameAr)) {
        _tmpNameAr = null;
      } else {
        _tmpNameAr = _cursor.getString(_cursorIndexOfNameAr);
      }
      _item.setNameAr(_tmpNameAr);
      final String _tmpCountry;
      if (_cursor.isNull(_cursorIndexOfCountry)) {
        _tmpCountry = null;
      } else {
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
      }
      _item.setCountry(_tmpCountry);
      final String _tmpShortName;
      if (_cursor.isNull(_cursorIndexOfShortName)) {
        _tmpShortName = null;
      } else {
        _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
      }
      _item.setShortName(_tmpShortName);
      final String _tmpAddress;
      if (_cursor.isNull(_cursorIndexOfAddress)) {
        _tmpAddress = null;
      } else {
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
      }
      _item.setAddress(_tmpAddress);
      final String _tmpNamAddress;
      if (_cursor.isNull(_cursorIndexOfNamAddress)) {
        _tmpNamAddress = null;
      } else {
        _tmpNamAddress = _cursor.getString(_cursorIndexOfNamAddress);
      }
      _item.setNamAddress(_tmpNamAddress);
      // The primitive columns are read directly with no null check.
      _item.setLat(_cursor.getDouble(_cursorIndexOfLat));
      _item.setLng(_cursor.getDouble(_cursorIndexOfLng));
      _item.setTimeZone(_cursor.getInt(_cursorIndexOfTimeZone));
      _result.add(_item);
    }
    return _result;
  }

  /**
   * Empty because every column maps directly to a string, int or double.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
