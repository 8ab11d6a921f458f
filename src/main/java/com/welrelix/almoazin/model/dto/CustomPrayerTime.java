/*
 * Carries one prayer entry as mutable fields behind plain getters and setters: a name, a long
 * time, an int manual-update value, a key string, an index and a text for the time. It does no
 * checks, conversion or defaulting beyond Java's zero and null.
 */
package com.welrelix.almoazin.model.dto;

public class CustomPrayerTime {

    private String name;
    /**
     * No unit or range is enforced; any long is stored as given.
     */
    private long time;
    private int manualUpdate;
    private String updatePrayerTimeKey;
    private int prayerIndex;
    private String prayerTimeText;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public int getPrayerIndex() {
        return prayerIndex;
    }

    public void setPrayerIndex(int prayerIndex) {
        this.prayerIndex = prayerIndex;
    }

    public String getPrayerTimeText() {
        return prayerTimeText;
    }

    public void setPrayerTimeText(String prayerTimeText) {
        this.prayerTimeText = prayerTimeText;
    }
}
