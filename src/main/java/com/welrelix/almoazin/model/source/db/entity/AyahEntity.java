/*
 * Room entity for table Ayah, one ayah per row with its sura link. MozienDatabase_Impl creates the
 * table with id as AUTOINCREMENT and validates these four columns on every open, so a field change
 * here must be matched there.
 */
package com.welrelix.almoazin.model.source.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of table Ayah: the text of one ayah, the sura it belongs to, and whether it carries a
 * sajda. An id of 0 is replaced by a fresh row id on insert.
 */
@Entity(tableName = "Ayah")
public class AyahEntity {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private int suraId;
    private String content;
    /**
     * Stored as INTEGER NOT NULL, 1 for true and 0 for false.
     */
    private boolean isContainSagda;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSuraId() {
        return suraId;
    }

    public void setSuraId(int suraId) {
        this.suraId = suraId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isContainSagda() {
        return isContainSagda;
    }

    public void setContainSagda(boolean containSagda) {
        isContainSagda = containSagda;
    }
}
