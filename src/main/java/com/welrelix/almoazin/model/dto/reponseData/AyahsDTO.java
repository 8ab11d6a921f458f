/*
 * Wraps the ayahs array of one sura reply. The list keeps the reply's order and is null rather
 * than empty when the key is missing.
 */
package com.welrelix.almoazin.model.dto.reponseData;

import com.welrelix.almoazin.model.dto.Ayah;

import java.util.List;

/**
 * The ayahs of one sura, from quran/getAyahsOfSura.
 */
public class AyahsDTO {

    private List<Ayah> ayahs;

    public List<Ayah> getAyahs() {
        return ayahs;
    }

    public void setAyahs(List<Ayah> ayahs) {
        this.ayahs = ayahs;
    }
}
