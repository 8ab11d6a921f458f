/*
 * Keeps app settings in the private preferences file PREFS_NAME: primitives and strings directly,
 * objects and lists as JSON made by one shared Gson. Every write goes through apply, so it returns
 * before the data reaches disk, while later reads in the process already see the new value.
 * Readers never throw on missing or malformed JSON: objects come back as null and lists as an
 * empty ArrayList. Writing a null object or list removes the key, so the next read behaves as if
 * the key was never written.
 */
package com.welrelix.almoazin.model.source.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welrelix.almoazin.APP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Thin wrapper over one SharedPreferences file. Objects and lists are stored as Gson JSON text.
 * Every instance reads and writes the same file, so a fresh instance per call is cheap and safe.
 */
public class SharedManager {

    public static final String PREFS_NAME = "almoazin_prefs";

    /**
     * Shared by every instance and used only for toJson and fromJson, so no per-call state builds
     * up in it.
     */
    private static final Gson gson = new Gson();

    private final SharedPreferences preferences;

    private SharedManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Uses the application context kept in APP.context, so it works only after APP.onCreate.
     */
    public static SharedManager newInstance() {
        return new SharedManager(APP.context);
    }

    /**
     * A null context falls back to APP.context.
     */
    public static SharedManager newInstance(Context context) {
        if (context == null) {
            return newInstance();
        }
        // The application context is preferred so a stored instance does not hold on to an
        // Activity. The given context is used only when getApplicationContext returns null.
        return new SharedManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Returns the stored text, or null when the key was never written.
     */
    public String getCashValue(String key) {
        return preferences.getString(key, null);
    }

    public String getCashValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Stores a string value (the setter of getCashValue).
     */
    public void CashValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Stores the object as JSON under key; a null object removes the key.
     */
    public void saveObject(Object object, String key) {
        if (object == null) {
            preferences.edit().remove(key).apply();
            return;
        }
        preferences.edit().putString(key, gson.toJson(object)).apply();
    }

    /**
     * Returns null when nothing is stored under key or the stored text is not valid JSON for type.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        // Null here means the key was never written or was removed by a null saveObject.
        if (json == null) {
            return null;
        }
        // Malformed text makes fromJson throw JsonSyntaxException, a subclass of
        // JsonParseException, so it lands in the catch and gives null.
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Stores the list as a JSON array. Each element is written with its own runtime class, so
     * the element type of typeOfList does not have to match the elements.
     */
    public void saveTypedList(List<?> list, Type typeOfList, String key) {
        if (list == null) {
            preferences.edit().remove(key).apply();
            return;
        }
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }

    /**
     * Never returns null: a key that was never written, or unreadable JSON, gives an empty
     * ArrayList that the caller may add to.
     */
    public <T> List<T> getTypedList(String key, Type typeOfList) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            // Stored text "null" parses to null rather than throwing, which the next check turns
            // into an empty list.
            List<T> list = gson.fromJson(json, typeOfList);
            if (list == null) {
                return new ArrayList<>();
            }
            // Gson may build another List class when typeOfList names one, such as a LinkedList.
            // That result is copied, so callers always get an ArrayList with the same elements in
            // the same order.
            return list instanceof ArrayList ? list : new ArrayList<>(list);
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }
}
