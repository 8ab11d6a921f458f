/*
 * Room contract for the cached videos in table youtubeVideo. insertVideos writes a batch, and the
 * same full-table query is offered twice: as LiveData for lifecycle-bound observers and as an
 * RxJava Observable. Both are refreshed after writes.
 */
package com.welrelix.almoazin.model.source.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welrelix.almoazin.model.dto.YoutubeVideo;

import io.reactivex.Observable;

import java.util.List;

@Dao
public interface YoutubeVideoDao {

    /**
     * REPLACE overwrites a stored video with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVideos(List<YoutubeVideo> youtubeVideos);

    @Query("select * from youtubeVideo")
    LiveData<List<YoutubeVideo>> getVideos();

    /**
     * Emits the whole table, and again after each change to it.
     */
    @Query("select * from youtubeVideo")
    Observable<List<YoutubeVideo>> getVideosyoutube();
}
