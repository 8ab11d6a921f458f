/*
 * Carries one in-house ad as parsed from the server: an image to show, a link to open, and int
 * codes that choose how the link opens and whether the ad is tied to a place. The class only
 * stores values; callers apply the meaning of each code. An int the server omits reads as 0, which
 * is none of the documented codes.
 */
package com.welrelix.almoazin.model.dto;

/**
 * An in-house ad from almozinAdsApi/getAds. typeLink 1 opens link as a Facebook page, 2 as a
 * Play Store page. active 1 and type 1 mark an ad shown near lat/lng.
 */
public class CustomAd {

    private int id;
    private String imageUrl;
    private String link;
    private int typeLink;
    private int active;
    private int type;
    /**
     * Coordinates of the place a type 1 ad belongs to; both read 0.0 when the server omits them.
     */
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTypeLink() {
        return typeLink;
    }

    public void setTypeLink(int typeLink) {
        this.typeLink = typeLink;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
}
