/*
 * count is kept as text exactly as given, so a caller that needs a number must parse it and handle
 * text that is not numeric.
 */
package com.welrelix.almoazin.model.dto;

/**
 * A zekr text with its repeat count, kept as the text given in the resources.
 */
public class TxtZkar {

    private String content;
    private String count;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
