/*
 * Wraps the locations array of a place-list reply. The list is null, not empty, when the reply has
 * no locations key.
 */
package com.welrelix.almoazin.model.dto;

import java.util.List;

/**
 * The server's list of places, from getIslamicPlaces and searchAboutCity.
 */
public class LocationsDTO {

    private List<CustomLocation> locations;

    public List<CustomLocation> getLocations() {
        return locations;
    }

    public void setLocations(List<CustomLocation> locations) {
        this.locations = locations;
    }
}
