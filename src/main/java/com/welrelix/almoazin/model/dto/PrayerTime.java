/*
 * One editable row of the manual adjustment list. The three-argument constructor builds a row in
 * one step; the empty one lets setters fill it. manualUpdate is an int, so it can hold negative as
 * well as positive minute counts. updatePrayerTimeKey ties the row to the preference where that
 * number is saved, so two rows sharing a key would overwrite each other's value.
 */
package com.welrelix.almoazin.model.dto;

/**
 * One row of the manual prayer-time adjustment list: the prayer's label, its adjustment in
 * minutes and the preference key the adjustment is stored under. Not the calculator
 * azan.PrayerTime.
 */
public class PrayerTime {

    private String name;
    private int manualUpdate;
    private String updatePrayerTimeKey;

    public PrayerTime() {
    }

    public PrayerTime(String name, int manualUpdate, String updatePrayerTimeKey) {
        this.name = name;
        this.manualUpdate = manualUpdate;
        this.updatePrayerTimeKey = updatePrayerTimeKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getManualUpdate() {
        return manualUpdate;
    }

    public void setManualUpdate(int manualUpdate) {
        this.manualUpdate = manualUpdate;
    }

    public String getUpdatePrayerTimeKey() {
        return updatePrayerTimeKey;
    }

    public void setUpdatePrayerTimeKey(String updatePrayerTimeKey) {
        this.updatePrayerTimeKey = updatePrayerTimeKey;
    }
}
