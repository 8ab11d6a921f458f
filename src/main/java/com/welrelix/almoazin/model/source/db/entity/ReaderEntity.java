/*
 * A Room entity for the ReaderEntity table: a plain record with an int primary key and five String
 * fields, accessed only through its getters and setters.
 */
package com.welrelix.almoazin.model.source.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ReaderEntity")
public class ReaderEntity {
    /**
     * Without autoGenerate, Room does not assign this key, so callers must set distinct ids. An id
     * that is never set stays 0, and two such rows share that key.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String pathOfSound;
    private String keyName;
    private String uriSound;
    private String urlImage;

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

    public String getPathOfSound() {
        return pathOfSound;
    }

    public void setPathOfSound(String pathOfSound) {
        this.pathOfSound = pathOfSound;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getUriSound() {
        return uriSound;
    }

    public void setUriSound(String uriSound) {
        this.uriSound = uriSound;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
