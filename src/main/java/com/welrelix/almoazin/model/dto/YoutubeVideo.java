/*
 * Represents one catalogue video both as a Room row of youtubeVideo and as server JSON, so each
 * field name is at once a column name and a JSON key. It holds values only. The view and share
 * counters are plain ints changed from outside, and createAt and timeStampe are two separate
 * fields that nothing here keeps in step.
 */
package com.welrelix.almoazin.model.dto;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A video of the server catalogue (youtube/get), cached in table youtubeVideo. videoId is the
 * YouTube id; showNum and shareNum count views and shares; timeStampe is the creation time in
 * milliseconds. An id of 0 is replaced by a fresh row id on insert.
 */
@Entity(tableName = "youtubeVideo")
public class YoutubeVideo {

    /**
     * Room's autoGenerate key. Room treats 0 as unset, so a video parsed without an id gets a
     * fresh row id when inserted.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String decription;
    /**
     * Just the id string, not a URL. VideoDTO.Item.getId holds the same kind of id, which links a
     * catalogue row to a YouTube Data API reply.
     */
    private String videoId;
    private int userId;
    private int showNum;
    private String imageUrl;
    /**
     * An int flag the server sends. It defaults to 0 when omitted, and this class gives it no
     * meaning.
     */
    private int active;
    private String createAt;
    /**
     * Milliseconds need a long: an int tops out at 2,147,483,647, which is under 25 days of
     * milliseconds.
     */
    private long timeStampe;
    private int shareNum;
    /**
     * sheikhId and sheikhName are stored side by side, and nothing here checks that the name
     * belongs to the id.
     */
    private int sheikhId;
    private String sheikhName;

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

    public String getDecription() {
        return decription;
    }

    public void setDecription(String decription) {
        this.decription = decription;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public long getTimeStampe() {
        return timeStampe;
    }

    public void setTimeStampe(long timeStampe) {
        this.timeStampe = timeStampe;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getSheikhId() {
        return sheikhId;
    }

    public void setSheikhId(int sheikhId) {
        this.sheikhId = sheikhId;
    }

    public String getSheikhName() {
        return sheikhName;
    }

    public void setSheikhName(String sheikhName) {
        this.sheikhName = sheikhName;
    }
}
