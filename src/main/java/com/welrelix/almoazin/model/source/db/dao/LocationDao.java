/*
 * Declares Room access to stored CustomLocation rows: single and bulk inserts, full reads as
 * LiveData or Observable, and a full-text name search.
 */
package com.welrelix.almoazin.model.source.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.welrelix.almoazin.model.dto.CustomLocation;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface LocationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLocation(CustomLocation customLocation);

    /**
     * IGNORE skips rows whose key clashes, so stored locations stay unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertLocations(List<CustomLocation> customLocations);

    @Query("select * from customlocation ")
    LiveData<List<CustomLocation>> getLocations();

    /**
     * Joins rows to location_fts3 by id and keeps those whose full-text index matches nameKey; the
     * Single emits one list.
     */
    @Query("select customlocation.id as id, shortName,address,lat,namAddress,lng from customlocation inner join location_fts3 on (customlocation.id=location_fts3.id) where location_fts3 match :nameKey")
    Single<List<CustomLocation>> searchAboutLocation(String nameKey);

    @Query("select * from customlocation ")
    Observable<List<CustomLocation>> getObservableLocations();
}
