/*
 * Holds the single saved mushaf reading position. The three fields are independent: nothing here
 * checks that pageNum is in range or that position and suraName name the same sura.
 */
package com.welrelix.almoazin.model.dto;

/**
 * The saved mushaf position: page number, sura index and sura name. Stored as Gson JSON.
 */
public class BookMark {

    private int pageNum;
    private int position;
    private String suraName;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSuraName() {
        return suraName;
    }

    public void setSuraName(String suraName) {
        this.suraName = suraName;
    }
}
