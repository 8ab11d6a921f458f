/*
 * Holds one sura row: id, name, a page span and a stored-on-device flag. No rule between startPage
 * and endPage is kept here. download starts false on a newly built object and only changes through
 * setDownload or when it is read back from the cached JSON.
 */
package com.welrelix.almoazin.model.dto;

/**
 * One sura row of the mushaf index or of a reciter's list. It is cached as Gson JSON in the
 * preferences, where download records whether its pages or audio are stored on the device.
 */
public class Sura {

    private int id;
    private String name;
    private int startPage;
    private int endPage;
    private boolean download;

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

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
