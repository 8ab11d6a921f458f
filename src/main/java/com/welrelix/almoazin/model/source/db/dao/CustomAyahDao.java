/*
 * Declares Room access to CustomAyahEntity rows: a bulk insert and a per-sura read as an RxJava
 * Observable.
 */
package com.welrelix.almoazin.model.source.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;

import io.reactivex.Observable;

import java.util.List;

@Dao
public interface CustomAyahDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAyat(List<CustomAyahEntity> ayat);

    /**
     * The sura argument fills :sura; the Observable emits again when the table changes.
     */
    @Query("select * from customayahentity where sura=:sura")
    Observable<List<CustomAyahEntity>> getAyatFromSura(int sura);
}
