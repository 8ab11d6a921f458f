/*
 * Carries a reciter between screens as JSON, with no logic. Its field names must match
 * ReaderEntity's: if a field is renamed on one side only, the JSON still parses but that field
 * arrives null. All five strings are independent, and none is checked here.
 */
package com.welrelix.almoazin.model.dto;

/**
 * A reciter as passed between screens in JSON. Its keys are those of ReaderEntity, so the JSON of
 * a ReaderEntity parses into it.
 */
public class Reader {

    private String name;
    private String pathOfSound;
    private String keyName;
    private String uriSound;
    private String urlImage;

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
