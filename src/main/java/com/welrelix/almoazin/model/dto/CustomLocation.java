/*
 * Describes one place that serves at once as a Room row and as a JSON object. Its field names are
 * therefore also the column names that LocationDao_Impl writes literally in its SQL.
 * getCairoLocation builds a new fallback object on every call, so callers can change it without
 * affecting one another. The two getters that turn null into "" also shape what gets stored:
 * LocationDao_Impl binds their results, so an unset nameAr or country is written as an empty
 * string rather than NULL.
 */
package com.welrelix.almoazin.model.dto;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A place prayer times are computed for. It is a Room row of table CustomLocation, the JSON of
 * the server's place lists, and the "Custom_Location" preference object.
 * <p>
 * An id of 0 is replaced by a fresh row id on insert. nameAr and country read as "" when unset,
 * because callers take their length without a null check; name stays null when unset.
 */
@Entity(tableName = "CustomLocation")
public class CustomLocation {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private String nameAr;
    private String country;
    private String shortName;
    private String address;
    private String namAddress;
    private double lat;
    private double lng;
    /**
     * An int, so only whole-number offsets fit, such as the 2 set for Cairo below. Rows returned
     * by LocationDao_Impl.searchAboutLocation leave it at 0 because that query does not select it.
     */
    private int timeZone;

    /**
     * Cairo, the place used when no location was chosen.
     */
    public static CustomLocation getCairoLocation() {
        // id stays 0, so LocationDao_Impl inserts this object as a new row. Because the insert
        // does not write the new id back into the object, saving it twice adds two rows.
        CustomLocation cairo = new CustomLocation();
        cairo.setName("Cairo");
        cairo.setNameAr("القاهرة");
        cairo.setCountry("EG");
        cairo.setLat(30.06);
        cairo.setLng(31.33);
        cairo.setTimeZone(2);
        return cairo;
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

    public String getNameAr() {
        return nameAr == null ? "" : nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getCountry() {
        return country == null ? "" : country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNamAddress() {
        return namAddress;
    }

    public void setNamAddress(String namAddress) {
        this.namAddress = namAddress;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }
}
