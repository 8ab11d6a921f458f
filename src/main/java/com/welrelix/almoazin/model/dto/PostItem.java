/*
 * Holds one feed post as parsed from the server, with no logic of its own. date stays a string, so
 * callers can cut the day from its first 10 characters. A date shorter than that, or null, cannot
 * be cut that way. actionType reads 0 when the server omits it, which is not the documented value
 * 1. actionName is independent text, and nothing here ties it to actionType.
 */
package com.welrelix.almoazin.model.dto;

/**
 * One post of the server feed. date is the server's text, with the day in its first 10
 * characters (yyyy-MM-dd). actionType 1 points the post at the azan settings screen.
 */
public class PostItem {

    private int id;
    private String title;
    private String content;
    private String date;
    private String imageUrl;
    private int showNum;
    private String actionName;
    private int actionType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
