/*
 * Room entity for the bundled Quran text, one row per ayah keyed by its overall number.
 * MozienDatabase_Impl creates and validates the twelve columns, all ints NOT NULL and the strings
 * nullable, and its 6 to 7 auto-migration adds this table. isSajdaB and setSajdaB only reinterpret
 * the int sajda column.
 */
package com.welrelix.almoazin.model.source.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of table CustomAyahEntity: one ayah of the bundled Quran text. number is the ayah's number
 * in the whole Quran and the key; sura is one-based. sajda is 1 for an ayah with a prostration and
 * 0 otherwise; sajdaB is the same flag as a boolean, not a column of its own.
 */
@Entity
public class CustomAyahEntity {

    @PrimaryKey
    private int number;
    private int sura;
    private String audio;
    private String myaudio;
    private String text;
    private int numberInSurah;
    private int juz;
    private int manzil;
    private int page;
    private int ruku;
    private int hizbQuarter;
    /**
     * Kept as int because the column is INTEGER NOT NULL; an unset value is 0, which isSajdaB
     * reads as no prostration.
     */
    private int sajda;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSura() {
        return sura;
    }

    public void setSura(int sura) {
        this.sura = sura;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getMyaudio() {
        return myaudio;
    }

    public void setMyaudio(String myaudio) {
        this.myaudio = myaudio;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNumberInSurah() {
        return numberInSurah;
    }

    public void setNumberInSurah(int numberInSurah) {
        this.numberInSurah = numberInSurah;
    }

    public int getJuz() {
        return juz;
    }

    public void setJuz(int juz) {
        this.juz = juz;
    }

    public int getManzil() {
        return manzil;
    }

    public void setManzil(int manzil) {
        this.manzil = manzil;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRuku() {
        return ruku;
    }

    public void setRuku(int ruku) {
        this.ruku = ruku;
    }

    public int getHizbQuarter() {
        return hizbQuarter;
    }

    public void setHizbQuarter(int hizbQuarter) {
        this.hizbQuarter = hizbQuarter;
    }

    public int getSajda() {
        return sajda;
    }

    public void setSajda(int sajda) {
        this.sajda = sajda;
    }

    /**
     * True when the sajda column is nonzero.
     */
    public boolean isSajdaB() {
        // Any nonzero value counts: a stored 2 reads as true, and writing that back through
        // setSajdaB(true) stores 1.
        return sajda != 0;
    }

    /**
     * Sets the sajda column to 1 or 0.
     */
    public void setSajdaB(boolean sajdaB) {
        this.sajda = sajdaB ? 1 : 0;
    }
}
