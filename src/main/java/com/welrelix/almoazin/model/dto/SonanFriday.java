/*
 * One checklist line and its done flag, which starts false. Nothing here resets the flag, so a new
 * day's state depends on the caller.
 */
package com.welrelix.almoazin.model.dto;

/**
 * One Friday sunnah of the checklist: its text and whether it was done today.
 */
public class SonanFriday {

    private String content;
    private boolean done;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
