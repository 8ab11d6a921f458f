/*
 * Implements AyahDao on a RoomDatabase. Inserts bind each AyahEntity into one INSERT OR REPLACE
 * statement and run the whole list in a transaction. Reads wrap the query in LiveData that re-runs
 * it whenever the invalidation tracker reports a change to the ayah table, and map only the first
 * row.
 */
package com.welrelix.almoazin.model.source.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welrelix.almoazin.model.source.db.entity.AyahEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AyahDao_Impl implements AyahDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AyahEntity> __insertionAdapterOfAyahEntity;

  public AyahDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAyahEntity = new EntityInsertionAdapter<AyahEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0. Any other id, such as 5, is written as
        // given, so a row already stored with that id is replaced.
        return "INSERT OR REPLACE INTO `Ayah` (`id`,`suraId`,`content`,`isContainSagda`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AyahEntity value) {
        // Indices follow the placeholder order: 1 id, 2 suraId, 3 content, 4 isContainSagda.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSuraId());
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        // The boolean is stored as 1 or 0; the read maps any nonzero value back to true.
        stmt.bindLong(4, value.isContainSagda() ? 1L : 0L);
      }
    };
  }

  @Override
  public void insertAyat(final List<AyahEntity> ayatFromSura) {
    __db.assertNotSuspendingTransaction();
    // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back the
    // whole list, so no partial batch is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAyahEntity.insert(ayatFromSura);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<AyahEntity> getAyatFromSura() {
    final String _sql = "select * from ayah";
    // Zero arguments, as the SQL has no placeholders; the same statement is reused on every
    // re-run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"ayah"}, false, new Callable<AyahEntity>() {
      @Override
      public AyahEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSuraId = CursorUtil.getColumnIndexOrThrow(_cursor, "suraId");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfIsContainSagda = CursorUtil.getColumnIndexOrThrow(_cursor, "isContainSagda");
          final AyahEntity _result;
          // Only the first row is read; an empty table makes the LiveData carry null.
          if(_cursor.moveToFirst()) {
            _result = new AyahEntity();
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            _result.setSuraId(_cursor.getInt(_cursorIndexOfSuraId));
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            _result.setContent(_tmpContent);
            final boolean _tmpIsContainSagda;
            _tmpIsContainSagda = _cursor.getInt(_cursorIndexOfIsContainSagda) != 0;
            _result.setContainSagda(_tmpIsContainSagda);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when a column lookup throws for a
          // missing column.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query statement once the callable is finalized.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
