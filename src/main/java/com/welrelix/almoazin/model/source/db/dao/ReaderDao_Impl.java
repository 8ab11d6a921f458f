/*
 * Implements ReaderDao over the ReaderEntity table. Writes go through one insertion adapter built
 * in the constructor, which binds each ReaderEntity into a six-placeholder INSERT OR REPLACE, and
 * insertReaders wraps the whole batch in a transaction. Reads go through getReaders, whose
 * Observable runs a Callable that maps every cursor row to a new ReaderEntity. Room's invalidation
 * tracker reruns that Callable whenever ReaderEntity changes, including after insertReaders
 * commits. Both paths must agree with the column list in the table's CREATE statement in
 * MozienDatabase_Impl.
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

import com.welrelix.almoazin.model.source.db.entity.ReaderEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ReaderDao_Impl implements ReaderDao {
  /**
   * The database every statement and transaction here runs on; it also owns the invalidation
   * tracker that getReaders listens to.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insertReaders call, so its INSERT statement is prepared once
   * rather than per batch.
   */
  private final EntityInsertionAdapter<ReaderEntity> __insertionAdapterOfReaderEntity;

  public ReaderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReaderEntity = new EntityInsertionAdapter<ReaderEntity>(__db) {
      @Override
      public String createQuery() {
        // id is bound as it is, so a reader replaces the stored one with the same id.
        return "INSERT OR REPLACE INTO `ReaderEntity` (`id`,`name`,`pathOfSound`,`keyName`,`uriSound`,`urlImage`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReaderEntity value) {
        // Placeholders are one-based and follow the column order in createQuery, from id at 1 to
        // urlImage at 6. id is a primitive int, so it is always bound; the five strings bind SQL
        // NULL when unset, which the nullable TEXT columns accept.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPathOfSound() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPathOfSound());
        }
        if (value.getKeyName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKeyName());
        }
        if (value.getUriSound() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUriSound());
        }
        if (value.getUrlImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrlImage());
        }
      }
    };
  }

  @Override
  public void insertReaders(final List<ReaderEntity> readerEntities) {
    // Throws if called while a suspending transaction is active, where this blocking transaction
    // is not allowed.
    __db.assertNotSuspendingTransaction();
    // The whole list is committed in one transaction, or none of it.
    __db.beginTransaction();
    try {
      // Binds and executes the shared statement once per element; an empty list runs no statement
      // and changes nothing.
      __insertionAdapterOfReaderEntity.insert(readerEntities);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only when setTransactionSuccessful ran first. After a commit the invalidation
      // tracker marks ReaderEntity changed, which makes getReaders emit again.
      __db.endTransaction();
    }
  }

  @Override
  public Observable<List<ReaderEntity>> getReaders() {
    final String _sql = "select * from ReaderEntity";
    // Zero bind arguments, since the query takes no parameters; the statement is held for the
    // Observable's whole lifetime.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits on subscribe and again after every change to ReaderEntity.
    return RxRoom.createObservable(__db, false, new String[]{"ReaderEntity"}, new Callable<List<ReaderEntity>>() {
      @Override
      public List<ReaderEntity> call() throws Exception {
        // false means the cursor is read as it is, not copied into memory first, and null means no
        // cancellation signal. Each run, on subscribe and after each change, opens a fresh cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so select * may return them in any order. A missing column
          // throws here, and the Observable emits an error instead of a list.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPathOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "pathOfSound");
          final int _cursorIndexOfKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "keyName");
          final int _cursorIndexOfUriSound = CursorUtil.getColumnIndexOrThrow(_cursor, "uriSound");
          final int _cursorIndexOfUrlImage = CursorUtil.getColumnIndexOrThrow(_cursor, "urlImage");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<ReaderEntity> _result = new ArrayList<ReaderEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ReaderEntity _item;
            _item = new ReaderEntity();
            final int _tmpId;
            // id is INTEGER NOT NULL, so getInt needs no null check.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            // The isNull test maps SQL NULL straight to a null field; the same pattern repeats for
            // the other four text columns.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpPathOfSound;
            if (_cursor.isNull(_cursorIndexOfPathOfSound)) {
              _tmpPathOfSound = null;
            } else {
              _tmpPathOfSound = _cursor.getString(_cursorIndexOfPathOfSound);
            }
            _item.setPathOfSound(_tmpPathOfSound);
            final String _tmpKeyName;
            if (_cursor.isNull(_cursorIndexOfKeyName)) {
              _tmpKeyName = null;
            } else {
              _tmpKeyName = _cursor.getString(_cursorIndexOfKeyName);
            }
            _item.setKeyName(_tmpKeyName);
            final String _tmpUriSound;
            if (_cursor.isNull(_cursorIndexOfUriSound)) {
              _tmpUriSound = null;
            } else {
              _tmpUriSound = _cursor.getString(_cursorIndexOfUriSound);
            }
            _item.setUriSound(_tmpUriSound);
            final String _tmpUrlImage;
            if (_cursor.isNull(_cursorIndexOfUrlImage)) {
              _tmpUrlImage = null;
            } else {
              _tmpUrlImage = _cursor.getString(_cursorIndexOfUrlImage);
            }
            _item.setUrlImage(_tmpUrlImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so that a failing read or setter does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every re-query reuses the statement, so it is released only here.
        _statement.release();
      }
    });
  }

  /**
   * ReaderEntity needs no TypeConverters; MozienDatabase_Impl.getRequiredTypeConverters records
   * this empty list under ReaderDao.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
