/*
 * Pairs a text content with an int repeat count, exposed through plain getters and setters that do
 * no validation.
 */
package com.welrelix.almoazin.model.dto;

public class Zekr {

    private String content;
    private int numRepeate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNumRepeate() {
        return numRepeate;
    }

    public void setNumRepeate(int numRepeate) {
        this.numRepeate = numRepeate;
    }
}
