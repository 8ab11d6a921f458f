/*
 * Pairs a display name with a file path. The no-argument constructor leaves both null so setters
 * can fill them later; the two-argument one sets both at once.
 */
package com.welrelix.almoazin.model.dto;

/**
 * An audio file found on the device that can be used as an azan: display name and file path.
 */
public class AzanFile {

    private String name;
    private String path;

    public AzanFile() {
    }

    public AzanFile(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
