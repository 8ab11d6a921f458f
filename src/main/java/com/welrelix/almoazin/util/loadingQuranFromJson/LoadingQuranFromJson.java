/*
 * Reads the bundled asset data/response.json and turns its data.surahs array into ayah objects.
 * loadSuraFromQuran builds CustomAyahEntity rows for one zero-based sura, and loadQuran builds
 * plain Ayah objects for the first sura only. Each call rereads and reparses the whole file. A
 * JSON error is printed and the list parsed up to that point is returned, so a bad entry cuts the
 * list short rather than failing.
 */
package com.welrelix.almoazin.util.loadingQuranFromJson;

import android.content.Context;

import com.welrelix.almoazin.model.dto.Ayah;
import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingQuranFromJson {
    public List<CustomAyahEntity> loadSuraFromQuran(Context context, int sura) {
        List<CustomAyahEntity> list = new ArrayList<>();
        String myJson = readJsonFile(context);

        try {
            JSONObject quranJsonObject = new JSONObject(myJson);
            JSONObject data = quranJsonObject.getJSONObject("data");
            JSONArray suras = data.getJSONArray("surahs");
            // An index outside the surahs array raises JSONException, which leaves the returned
            // list empty.
            JSONArray ayahs = suras.getJSONObject(sura).getJSONArray("ayahs");
            for (int i = 0; i < ayahs.length(); i++) {
                CustomAyahEntity ayah = new CustomAyahEntity();
                ayah.setNumber(ayahs.getJSONObject(i).getInt("number"));
                ayah.setNumberInSurah(ayahs.getJSONObject(i).getInt("numberInSurah"));
                // A boolean sajda value is used as given; any other value counts as a sajda, and a
                // missing key ends the loop through the catch below.
                if (ayahs.getJSONObject(i).get("sajda") instanceof Boolean)
                    ayah.setSajdaB(ayahs.getJSONObject(i).getBoolean("sajda"));
                else
                    ayah.setSajdaB(true);
                // The stored sura number is one-based: index 0 is saved as sura 1.
                ayah.setSura(sura + 1);
                ayah.setText(ayahs.getJSONObject(i).getString("text"));
                ayah.setAudio(ayahs.getJSONObject(i).getString("audio"));
                ayah.setManzil(ayahs.getJSONObject(i).getInt("manzil"));
                ayah.setHizbQuarter(ayahs.getJSONObject(i).getInt("hizbQuarter"));
                ayah.setJuz(ayahs.getJSONObject(i).getInt("juz"));
                ayah.setPage(ayahs.getJSONObject(i).getInt("page"));
                ayah.setRuku(ayahs.getJSONObject(i).getInt("ruku"));

                list.add(ayah);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    public List<Ayah> loadQuran(Context context) {
        List<Ayah> list = new ArrayList<>();
        String myJson = readJsonFile(context);

        try {
            JSONObject quranJsonObject = new JSONObject(myJson);
            JSONObject data = quranJsonObject.getJSONObject("data");
            JSONArray suras = data.getJSONArray("surahs");
            // An empty surahs array yields an empty list instead of an exception.
            if (suras.length() > 0) {
                JSONArray ayahs = suras.getJSONObject(0).getJSONArray("ayahs");
                for (int i = 0; i < ayahs.length(); i++) {
                    Ayah ayah = new Ayah();
                    ayah.setNumber(ayahs.getJSONObject(i).getInt("number"));
                    ayah.setText(ayahs.getJSONObject(i).getString("text"));
                    ayah.setAudio(ayahs.getJSONObject(i).getString("audio"));

                    list.add(ayah);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static String readJsonFile(Context context) {
        String json = null;
        try {
            // The buffer is sized by available() and filled by a single read, then decoded as
            // UTF-8.
            InputStream is = context.getAssets().open("data/response.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null when the asset can't be opened or read.
            return null;
        }
        return json;

    }
}
