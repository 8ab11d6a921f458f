/*
 * Implements CustomAyahDao on a RoomDatabase. Inserts bind every field of each CustomAyahEntity
 * into a twelve-column INSERT OR REPLACE, run inside one transaction. Reads bind the sura number
 * once. RxRoom then re-runs the query each time the customayahentity table is invalidated and
 * emits the full list of matching rows, mapped field by field.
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

import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class CustomAyahDao_Impl implements CustomAyahDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CustomAyahEntity> __insertionAdapterOfCustomAyahEntity;

  public CustomAyahDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomAyahEntity = new EntityInsertionAdapter<CustomAyahEntity>(__db) {
      @Override
      public String createQuery() {
        // number is bound as given, even 0, with no nullif; a row clashing on the table's key
        // replaces the stored one. The twelve placeholders match the twelve columns in order.
        return "INSERT OR REPLACE INTO `CustomAyahEntity` (`number`,`sura`,`audio`,`myaudio`,`text`,`numberInSurah`,`juz`,`manzil`,`page`,`ruku`,`hizbQuarter`,`sajda`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomAyahEntity value) {
        // Each index matches its column's place in the insert, e.g. 5 is text and 12 is sajda.
        stmt.bindLong(1, value.getNumber());
        stmt.bindLong(2, value.getSura());
        // Nullable strings bind SQL NULL, as bindString does not accept null.
        if (value.getAudio() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAudio());
        }
        if (value.getMyaudio() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMyaudio());
        }
        if (value.getText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getText());
        }
        // Int fields widen to long for bindLong.
        stmt.bindLong(6, value.getNumberInSurah());
        stmt.bindLong(7, value.getJuz());
        stmt.bindLong(8, value.getManzil());
        stmt.bindLong(9, value.getPage());
        stmt.bindLong(10, value.getRuku());
        stmt.bindLong(11, value.getHizbQuarter());
        stmt.bindLong(12, value.getSajda());
      }
    };
  }

  @Override
  public void insertAyat(final List<CustomAyahEntity> ayat) {
    __db.assertNotSuspendingTransaction();
    // The list goes in one transaction: if any row throws, setTransactionSuccessful is skipped and
    // endTransaction rolls back all of them.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCustomAyahEntity.insert(ayat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Observable<List<CustomAyahEntity>> getAyatFromSura(final int sura) {
    final String _sql = "select * from customayahentity where sura=?";
    // Sized for one argument. The sura is bound once here, so every re-run of the query uses the
    // sura from this call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indices start at 1, matching the single ? in the SQL.
    _statement.bindLong(_argIndex, sura);
    // false means the query is not run in a transaction. The callable re-runs whenever Room
    // reports a change to customayahentity, e.g. after insertAyat, and each result is emitted.
    return RxRoom.createObservable(__db, false, new String[]{"customayahentity"}, new Callable<List<CustomAyahEntity>>() {
      @Override
      public List<CustomAyahEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; a missing column throws before
          // any row is read.
          final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
          final int _cursorIndexOfSura = CursorUtil.getColumnIndexOrThrow(_cursor, "sura");
          final int _cursorIndexOfAudio = CursorUtil.getColumnIndexOrThrow(_cursor, "audio");
          final int _cursorIndexOfMyaudio = CursorUtil.getColumnIndexOrThrow(_cursor, "myaudio");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfNumberInSurah = CursorUtil.getColumnIndexOrThrow(_cursor, "numberInSurah");
          final int _cursorIndexOfJuz = CursorUtil.getColumnIndexOrThrow(_cursor, "juz");
          final int _cursorIndexOfManzil = CursorUtil.getColumnIndexOrThrow(_cursor, "manzil");
          final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
          final int _cursorIndexOfRuku = CursorUtil.getColumnIndexOrThrow(_cursor, "ruku");
          final int _cursorIndexOfHizbQuarter = CursorUtil.getColumnIndexOrThrow(_cursor, "hizbQuarter");
          final int _cursorIndexOfSajda = CursorUtil.getColumnIndexOrThrow(_cursor, "sajda");
          // Pre-sized to the row count; a sura with no rows yields an empty list, never null.
          final List<CustomAyahEntity> _result = new ArrayList<CustomAyahEntity>(_cursor.getCount());
          // moveToNext starts before the first row, so this loop visits every row once.
          while(_cursor.moveToNext()) {
            final CustomAyahEntity _item;
            _item = new CustomAyahEntity();
            final int _tmpNumber;
            _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
            _item.setNumber(_tmpNumber);
            final int _tmpSura;
            _tmpSura = _cursor.getInt(_cursorIndexOfSura);
            _item.setSura(_tmpSura);
            final String _tmpAudio;
            // String columns keep NULL as null instead of reading it with getString.
            if (_cursor.isNull(_cursorIndexOfAudio)) {
              _tmpAudio = null;
            } else {
              _tmpAudio = _cursor.getString(_cursorIndexOfAudio);
            }
            _item.setAudio(_tmpAudio);
            final String _tmpMyaudio;
            if (_cursor.isNull(_cursorIndexOfMyaudio)) {
              _tmpMyaudio = null;
            } else {
              _tmpMyaudio = _cursor.getString(_cursorIndexOfMyaudio);
            }
            _item.setMyaudio(_tmpMyaudio);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            _item.setText(_tmpText);
            final int _tmpNumberInSurah;
            _tmpNumberInSurah = _cursor.getInt(_cursorIndexOfNumberInSurah);
            _item.setNumberInSurah(_tmpNumberInSurah);
            final int _tmpJuz;
            _tmpJuz = _cursor.getInt(_cursorIndexOfJuz);
            _item.setJuz(_tmpJuz);
            final int _tmpManzil;
            _tmpManzil = _cursor.getInt(_cursorIndexOfManzil);
            _item.setManzil(_tmpManzil);
            final int _tmpPage;
            _tmpPage = _cursor.getInt(_cursorIndexOfPage);
            _item.setPage(_tmpPage);
            final int _tmpRuku;
            _tmpRuku = _cursor.getInt(_cursorIndexOfRuku);
            _item.setRuku(_tmpRuku);
            final int _tmpHizbQuarter;
            _tmpHizbQuarter = _cursor.getInt(_cursorIndexOfHizbQuarter);
            _item.setHizbQuarter(_tmpHizbQuarter);
            final int _tmpSajda;
            _tmpSajda = _cursor.getInt(_cursorIndexOfSajda);
            _item.setSajda(_tmpSajda);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a failed mapping still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement when the callable is finalized.
        _statement.release();
      }
    });
  }

  /**
   * No type converters are needed, as every column is an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
