/*
 * Declares the app's Room database. The seven entity classes become its tables at schema version
 * 7, and each abstract accessor returns the DAO that Room supplies for the matching tables.
 * Callers reach every table only through these accessors.
 */
package com.welrelix.almoazin.model.source.db.impl;

import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.model.source.db.dao.AyahDao;
import com.welrelix.almoazin.model.source.db.dao.AzanFileDao;
import com.welrelix.almoazin.model.source.db.dao.CustomAyahDao;
import com.welrelix.almoazin.model.source.db.dao.LocationDao;
import com.welrelix.almoazin.model.source.db.dao.ReaderDao;
import com.welrelix.almoazin.model.source.db.dao.YoutubeVideoDao;
import com.welrelix.almoazin.model.source.db.entity.AyahEntity;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;
import com.welrelix.almoazin.model.source.db.entity.LocationFtsEntity;
import com.welrelix.almoazin.model.source.db.entity.ReaderEntity;

/**
 * A device on version 6 reaches 7 by running the declared auto-migration, and only that step is
 * listed here. Changing any listed entity's columns without raising the version makes Room fail
 * its schema check when the database opens.
 */
@Database(entities = {CustomLocation.class, LocationFtsEntity.class, ReaderEntity.class,
        AzanFileEntity.class, AyahEntity.class, CustomAyahEntity.class, YoutubeVideo.class},
        version = 7,
        autoMigrations = {@AutoMigration(from = 6, to = 7)})
public abstract class MozienDatabase extends RoomDatabase {
    public abstract LocationDao locationDao();

    public abstract ReaderDao readerDao();

    public abstract AzanFileDao azanFileDao();

    public abstract AyahDao ayahDao();

    public abstract CustomAyahDao customAyahDao();

    public abstract YoutubeVideoDao youtubeVideoDao();

}
