package com.welrelix.almoazin.model.source.db.impl;

import androidx.room.RoomDatabase;

import com.welrelix.almoazin.model.source.db.dao.AyahDao;
import com.welrelix.almoazin.model.source.db.dao.AzanFileDao;
import com.welrelix.almoazin.model.source.db.dao.CustomAyahDao;
import com.welrelix.almoazin.model.source.db.dao.LocationDao;
import com.welrelix.almoazin.model.source.db.dao.ReaderDao;
import com.welrelix.almoazin.model.source.db.dao.YoutubeVideoDao;

/**
 * Room builds the concrete subclass. Each accessor returns a DAO that shares this database's
 * connection and change tracking.
 */
public abstract class MozienDatabase extends RoomDatabase {
    public abstract LocationDao locationDao();

    public abstract ReaderDao readerDao();

    public abstract AzanFileDao azanFileDao();

    public abstract AyahDao ayahDao();

    public abstract CustomAyahDao customAyahDao();

    public abstract YoutubeVideoDao youtubeVideoDao();

}
