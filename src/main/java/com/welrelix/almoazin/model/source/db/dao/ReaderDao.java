/*
 * Room contract for the local reciter cache, implemented by ReaderDao_Impl. A batch written
 * through insertReaders triggers a fresh emission to every subscriber of getReaders, so a screen
 * showing the list need not query again after an insert.
 */
package com.welrelix.almoazin.model.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welrelix.almoazin.model.source.db.entity.ReaderEntity;

import io.reactivex.Observable;

import java.util.List;

@Dao
public interface ReaderDao {

    /**
     * Emits every cached reciter, and again after each change to ReaderEntity.
     */
    @Query("select * from ReaderEntity")
    Observable<List<ReaderEntity>> getReaders();

    /**
     * REPLACE overwrites a cached reciter with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertReaders(List<ReaderEntity> readerEntities);
}
