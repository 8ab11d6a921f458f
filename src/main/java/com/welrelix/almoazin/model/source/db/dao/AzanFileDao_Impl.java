/*
 * Room DAO implementation for table azan_file, with two insert paths and one live query.
 * insertAzanFile writes through the OR REPLACE adapter and insertAzanFiles through the OR IGNORE
 * one. Both adapters share bindAzanFile, and each call runs in its own transaction. getAzanFiles
 * returns an Observable that re-reads the whole table and maps each row to a new AzanFileEntity.
 * Everything runs against the one RoomDatabase passed to the constructor.
 */
package com.welrelix.almoazin.model.source.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AzanFileDao_Impl implements AzanFileDao {
  /**
   * Database that every statement and query runs on. It also supplies the transactions and the
   * table invalidation that drive getAzanFiles.
   */
  private final RoomDatabase __db;

  /**
   * OR IGNORE adapter, used only by insertAzanFiles.
   */
  private final EntityInsertionAdapter<AzanFileEntity> __insertionAdapterOfAzanFileEntity;

  /**
   * OR REPLACE adapter, used only by insertAzanFile. The _1 suffix reflects the order of creation,
   * not behaviour.
   */
  private final EntityInsertionAdapter<AzanFileEntity> __insertionAdapterOfAzanFileEntity_1;

  public AzanFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAzanFileEntity = new EntityInsertionAdapter<AzanFileEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row whose id is already stored, so the stored row (and its download
        // flag) is kept.
        return "INSERT OR IGNORE INTO `azan_file` (`id`,`name`,`fileName`,`path`,`download`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AzanFileEntity value) {
        bindAzanFile(stmt, value);
      }
    };
    this.__insertionAdapterOfAzanFileEntity_1 = new EntityInsertionAdapter<AzanFileEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites the stored row of the same id.
        return "INSERT OR REPLACE INTO `azan_file` (`id`,`name`,`fileName`,`path`,`download`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AzanFileEntity value) {
        bindAzanFile(stmt, value);
      }
    };
  }

  /**
   * Fills the five placeholders in the column order shared by both INSERT statements. A null
   * string is sent with bindNull because bindString does not accept null.
   */
  private static void bindAzanFile(SupportSQLiteStatement stmt, AzanFileEntity value) {
    // The id is bound as given. There is no nullif here, so an id of 0 is written as 0 instead of
    // getting a fresh id.
    stmt.bindLong(1, value.getId());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getFileName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getFileName());
    }
    if (value.getPath() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getPath());
    }
    // Booleans are stored as 1 or 0.
    stmt.bindLong(5, value.isDownload() ? 1L : 0L);
  }

  @Override
  public void insertAzanFile(final AzanFileEntity azanFileEntity) {
    // Room's check that this blocking write is not called from inside a suspending Room
    // transaction; it throws if it is.
    __db.assertNotSuspendingTransaction();
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached. If
    // insert throws, the write is rolled back.
    __db.beginTransaction();
    try {
      // Example: passing id 3 with download true overwrites the stored id 3 row whose download was
      // false, so the new flag is saved.
      __insertionAdapterOfAzanFileEntity_1.insert(azanFileEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAzanFiles(final List<AzanFileEntity> azanFileEntities) {
    // Same guard and transaction pattern as insertAzanFile.
    __db.assertNotSuspendingTransaction();
    // All rows are written in one transaction.
    __db.beginTransaction();
    try {
      // Inserts the entries one by one inside the single transaction. Example: with ids 1 and 2
      // stored and a list of 2 and 3, row 2 keeps its stored values and only row 3 is added.
      __insertionAdapterOfAzanFileEntity.insert(azanFileEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Observable<List<AzanFileEntity>> getAzanFiles() {
    // No ORDER BY, so row order is left to SQLite.
    final String _sql = "select * from azan_file ";
    // Zero bind arguments. This one statement object is reused for every emission of the
    // Observable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits on subscribe and again after every change to azan_file.
    return RxRoom.createObservable(__db, false, new String[]{"azan_file"}, new Callable<List<AzanFileEntity>>() {
      @Override
      public List<AzanFileEntity> call() throws Exception {
        // A new cursor is opened for each emission and closed in finally, even if mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per emission. A missing column throws
          // instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
          // Presized to the row count so the list does not grow while rows are added.
          final List<AzanFileEntity> _result = new ArrayList<AzanFileEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AzanFileEntity _item;
            _item = new AzanFileEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFileName(_tmpFileName);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            _item.setPath(_tmpPath);
            final boolean _tmpDownload;
            // Any nonzero stored value reads as true, which matches the 1 or 0 that bindAzanFile
            // writes.
            _tmpDownload = _cursor.getInt(_cursorIndexOfDownload) != 0;
            _item.setDownload(_tmpDownload);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is shared by every emission, so it cannot be released after one query. It
        // returns to Room's pool only when the callable itself is collected.
        _statement.release();
      }
    });
  }

  /**
   * Empty because every column maps directly to a string, int or boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
