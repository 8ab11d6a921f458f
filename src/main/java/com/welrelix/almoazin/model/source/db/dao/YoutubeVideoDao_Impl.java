/*
 * Stores and reads YoutubeVideo rows in the youtubeVideo table of a Room database. insertVideos
 * writes a whole list with INSERT OR REPLACE inside one transaction. getVideos and
 * getVideosyoutube return the full table as LiveData or as an RxJava Observable. Both read methods
 * map cursor rows to objects the same way, inside a Callable that Room runs again whenever the
 * youtubeVideo table is invalidated, for example after insertVideos commits. Column names and bind
 * positions must stay in step with the YoutubeVideo entity.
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

import com.welrelix.almoazin.model.dto.YoutubeVideo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings(value = "deprecation")
public final class YoutubeVideoDao_Impl implements YoutubeVideoDao {
  /**
   * The database whose transactions, queries and invalidation tracker every method here relies on.
   */
  private final RoomDatabase db;

  /**
   * Built once in the constructor, so every insert call reuses the same INSERT statement and
   * binding logic.
   */
  private final EntityInsertionAdapter<YoutubeVideo> __insertionAdapterOfYoutubeVideo;

  public YoutubeVideoDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfYoutubeVideo = new EntityInsertionAdapter<YoutubeVideo>(db) {

      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 to SQLite as NULL instead of 0. For example, id 0 inserts
        // NULL, while id 5 inserts 5 and, through OR REPLACE, overwrites any row that conflicts on
        // a unique key.
        return "INSERT OR REPLACE INTO `youtubeVideo` (`id`,`title`,`decription`,`videoId`,`userId`,`showNum`,`imageUrl`,`active`,`createAt`,`timeStampe`,`shareNum`,`sheikhId`,`sheikhName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, YoutubeVideo value) {
        // Bind indexes 1 to 13 follow the column order in createQuery, so adding or reordering a
        // column means changing both. Primitive fields are bound directly, and each String is
        // null-checked first because bindString does not accept null.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDecription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDecription());
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVideoId());
        }
        stmt.bindLong(5, value.getUserId());
        stmt.bindLong(6, value.getShowNum());
        if (value.getImageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImageUrl());
        }
        stmt.bindLong(8, value.getActive());
        if (value.getCreateAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreateAt());
        }
        // The timestamp is bound as a long and read back with getLong, so its full 64-bit value
        // survives, unlike the int columns.
        stmt.bindLong(10, value.getTimeStampe());
        stmt.bindLong(11, value.getShareNum());
        stmt.bindLong(12, value.getSheikhId());
        if (value.getSheikhName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSheikhName());
        }
      }
    };
  }

  @Override
  public void insertVideos(final List<YoutubeVideo> youtubeVideos) {
    // Fails fast if called from inside a suspending Room transaction, where a blocking transaction
    // here would not be allowed.
    db.assertNotSuspendingTransaction();
    // The whole list goes into one transaction, so either every row commits or none do. An empty
    // list commits nothing.
    db.beginTransaction();
    try {
      __insertionAdapterOfYoutubeVideo.insert(youtubeVideos);
      // Marked successful only after every row is inserted. If any insert throws, endTransaction
      // in the finally block rolls everything back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<List<YoutubeVideo>> getVideos() {
    final String _sql = "select * from youtubeVideo";
    // Acquired once with zero arguments and reused by every run of the Callable below, so it must
    // not be released after a single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tables array lists youtubeVideo and inTransaction is false. The LiveData runs the
    // Callable on a background executor while it is observed and again after each change to that
    // table.
    return db.getInvalidationTracker().createLiveData(new String[]{"youtubeVideo"}, false, new Callable<List<YoutubeVideo>>() {

      @Override
      public List<YoutubeVideo> call() throws Exception {
        // Runs the query with no copying of the cursor and no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up once per query rather than once per row. If a column is
          // missing, getColumnIndexOrThrow throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDecription = CursorUtil.getColumnIndexOrThrow(_cursor, "decription");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfShowNum = CursorUtil.getColumnIndexOrThrow(_cursor, "showNum");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
          final int _cursorIndexOfTimeStampe = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampe");
          final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "shareNum");
          final int _cursorIndexOfSheikhId = CursorUtil.getColumnIndexOrThrow(_cursor, "sheikhId");
          final int _cursorIndexOfSheikhName = CursorUtil.getColumnIndexOrThrow(_cursor, "sheikhName");
          // Capacity is set to the row count. An empty table gives an empty list, never null.
          final List<YoutubeVideo> _result = new ArrayList<YoutubeVideo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final YoutubeVideo _item;
            _item = new YoutubeVideo();
            final int _tmpId;
            // Numeric columns are read directly with no NULL check. Only String columns go through
            // isNull.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            // The isNull check keeps an SQL NULL as a Java null rather than passing it to
            // getString.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDecription;
            if (_cursor.isNull(_cursorIndexOfDecription)) {
              _tmpDecription = null;
            } else {
              _tmpDecription = _cursor.getString(_cursorIndexOfDecription);
            }
            _item.setDecription(_tmpDecription);
            final String _tmpVideoId;
            if (_cursor.isNull(_cursorIndexOfVideoId)) {
              _tmpVideoId = null;
            } else {
              _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            }
            _item.setVideoId(_tmpVideoId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpShowNum;
            _tmpShowNum = _cursor.getInt(_cursorIndexOfShowNum);
            _item.setShowNum(_tmpShowNum);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setImageUrl(_tmpImageUrl);
            final int _tmpActive;
            _tmpActive = _cursor.getInt(_cursorIndexOfActive);
            _item.setActive(_tmpActive);
            final String _tmpCreateAt;
            if (_cursor.isNull(_cursorIndexOfCreateAt)) {
              _tmpCreateAt = null;
            } else {
              _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
            }
            _item.setCreateAt(_tmpCreateAt);
            final long _tmpTimeStampe;
            _tmpTimeStampe = _cursor.getLong(_cursorIndexOfTimeStampe);
            _item.setTimeStampe(_tmpTimeStampe);
            final int _tmpShareNum;
            _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
            _item.setShareNum(_tmpShareNum);
            final int _tmpSheikhId;
            _tmpSheikhId = _cursor.getInt(_cursorIndexOfSheikhId);
            _item.setSheikhId(_tmpSheikhId);
            final String _tmpSheikhName;
            if (_cursor.isNull(_cursorIndexOfSheikhName)) {
              _tmpSheikhName = null;
            } else {
              _tmpSheikhName = _cursor.getString(_cursorIndexOfSheikhName);
            }
            _item.setSheikhName(_tmpSheikhName);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when a column lookup or mapping step
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared statement to Room's pool only when the Callable itself is collected,
        // because the statement must survive every re-run until then.
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<YoutubeVideo>> getVideosyoutube() {
    final String _sql = "select * from youtubeVideo";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits the list when subscribed and again each time the youtubeVideo table changes. The row
    // mapping is identical to getVideos.
    return RxRoom.createObservable(db, false, new String[]{"youtubeVideo"}, new Callable<List<YoutubeVideo>>() {
      @Override
      public List<YoutubeVideo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDecription = CursorUtil.getColumnIndexOrThrow(_cursor, "decription");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "videoId");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfShowNum = CursorUtil.getColumnIndexOrThrow(_cursor, "showNum");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
          final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
          final int _cursorIndexOfTimeStampe = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampe");
          final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "shareNum");
          final int _cursorIndexOfSheikhId = CursorUtil.getColumnIndexOrThrow(_cursor, "sheikhId");
          final int _cursorIndexOfSheikhName = CursorUtil.getColumnIndexOrThrow(_cursor, "sheikhName");
          final List<YoutubeVideo> _result = new ArrayList<YoutubeVideo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final YoutubeVideo _item;
            _item = new YoutubeVideo();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            _item.setTitle(_tmpTitle);
            final String _tmpDecription;
            if (_cursor.isNull(_cursorIndexOfDecription)) {
              _tmpDecription = null;
            } else {
              _tmpDecription = _cursor.getString(_cursorIndexOfDecription);
            }
            _item.setDecription(_tmpDecription);
            final String _tmpVideoId;
            if (_cursor.isNull(_cursorIndexOfVideoId)) {
              _tmpVideoId = null;
            } else {
              _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            }
            _item.setVideoId(_tmpVideoId);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final int _tmpShowNum;
            _tmpShowNum = _cursor.getInt(_cursorIndexOfShowNum);
            _item.setShowNum(_tmpShowNum);
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            _item.setImageUrl(_tmpImageUrl);
            final int _tmpActive;
            _tmpActive = _cursor.getInt(_cursorIndexOfActive);
            _item.setActive(_tmpActive);
            final String _tmpCreateAt;
            if (_cursor.isNull(_cursorIndexOfCreateAt)) {
              _tmpCreateAt = null;
            } else {
              _tmpCreateAt = _cursor.getString(_cursorIndexOfCreateAt);
            }
            _item.setCreateAt(_tmpCreateAt);
            final long _tmpTimeStampe;
            _tmpTimeStampe = _cursor.getLong(_cursorIndexOfTimeStampe);
            _item.setTimeStampe(_tmpTimeStampe);
            final int _tmpShareNum;
            _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
            _item.setShareNum(_tmpShareNum);
            final int _tmpSheikhId;
            _tmpSheikhId = _cursor.getInt(_cursorIndexOfSheikhId);
            _item.setSheikhId(_tmpSheikhId);
            final String _tmpSheikhName;
            if (_cursor.isNull(_cursorIndexOfSheikhName)) {
              _tmpSheikhName = null;
            } else {
              _tmpSheikhName = _cursor.getString(_cursorIndexOfSheikhName);
            }
            _item.setSheikhName(_tmpSheikhName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As in getVideos, the statement is released only when this Callable is collected, since
        // every emission reuses it.
        _statement.release();
      }
    });
  }

  /**
   * The queries above need no type converters, so this always returns an empty list.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
