/*
 * Plain holder with getters and setters for an azan sound, used both as a Room row of azan_file
 * and as a JSON object. MozienDatabase_Impl validates its five columns, with download stored as
 * INTEGER NOT NULL.
 */
package com.welrelix.almoazin.model.source.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An azan sound (table azan_file, and the JSON of azanFiles/get and of the per-prayer sound
 * preferences). Ids 1 and 2 are the two sounds bundled with the app. fileName is the name of the
 * file on the server and on the device, path a file picked from the device, and download whether
 * the sound can be played without fetching it.
 */
@Entity(tableName = "azan_file")
public class AzanFileEntity {

    @PrimaryKey
    private int id;
    private String name;
    private String fileName;
    private String path;
    private boolean download;

    /**
     * The empty constructor lets Room build a row and fill it through the setters.
     */
    public AzanFileEntity() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
