/*
 * Room FTS4 entity that lets locations be searched by English or Arabic name. MozienDatabase_Impl
 * creates location_fts3 with content=CustomLocation, together with the four sync triggers that
 * copy id, name and nameAr on every write.
 */
package com.welrelix.almoazin.model.source.db.entity;

import androidx.room.Entity;
import androidx.room.Fts4;

import com.welrelix.almoazin.model.dto.CustomLocation;

/**
 * Full-text index over the names of the CustomLocation rows (table location_fts3). It keeps no
 * text of its own: it reads CustomLocation by rowid, and triggers on CustomLocation keep the index
 * in step with every insert, update and delete. id holds the CustomLocation id, so a MATCH can be
 * joined back on customlocation.id = location_fts3.id.
 * <p>
 * Its columns must not repeat the other columns LocationDao.searchAboutLocation selects without
 * a table prefix (shortName, address, lat, namAddress, lng), or that query would be ambiguous.
 */
@Fts4(contentEntity = CustomLocation.class)
@Entity(tableName = "location_fts3")
public class LocationFtsEntity {

    /**
     * INTEGER NOT NULL in the virtual table; the triggers fill it from CustomLocation.id, not from
     * the FTS rowid (docid).
     */
    private int id;
    private String name;
    private String nameAr;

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

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }
}
