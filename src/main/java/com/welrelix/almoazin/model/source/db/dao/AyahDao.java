/*
 * Declares Room access to ayah rows: a bulk insert and an observed read.
 */
package com.welrelix.almoazin.model.source.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welrelix.almoazin.model.source.db.entity.AyahEntity;

import java.util.List;

@Dao
public interface AyahDao {

    /**
     * Rows whose key clashes overwrite the stored ones instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAyat(List<AyahEntity> ayatFromSura);

    @Query("select * from ayah")
    LiveData<AyahEntity> getAyatFromSura();
}
