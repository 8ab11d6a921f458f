package com.welrelix.almoazin.model.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;

import io.reactivex.Observable;

import java.util.List;

@Dao
public interface AzanFileDao {

    /**
     * REPLACE overwrites a stored row of the same id, so a downloaded file keeps its flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAzanFile(AzanFileEntity azanFileEntity);

    /**
     * IGNORE skips a clashing row, so stored entries (and their download flags) are kept.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAzanFiles(List<AzanFileEntity> azanFileEntities);

    /**
     * The list is emitted again after each change to azan_file.
     */
    @Query("select * from azan_file ")
    Observable<List<AzanFileEntity>> getAzanFiles();
}
