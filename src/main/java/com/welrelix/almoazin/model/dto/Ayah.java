/*
 * Plain mutable holder with no logic. Every field starts at its default, 0 or null, until set.
 * AyahsDTO carries a list of these for one sura.
 */
package com.welrelix.almoazin.model.dto;

/**
 * One ayah as read from the bundled Quran JSON: its global number, text and audio URL.
 */
public class Ayah {

    private int number;
    private String text;
    private String audio;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
