/*
 * Holds one placement name and its unit id. CustomResponse.getAdmobUnits returns a list of these,
 * and both fields stay null until set.
 */
package com.welrelix.almoazin.model.dto;

/**
 * One ad unit id sent with checkUserBlocked. place is "Interstitial", "m-Interstitial", "banner"
 * or "openApp"; name is the unit id.
 */
public class AdmobUnit {

    private String place;
    private String name;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
