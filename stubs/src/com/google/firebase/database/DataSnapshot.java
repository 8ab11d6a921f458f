// Stand-in for Firebase Realtime Database's DataSnapshot: a key and a JSON value read from the
// stand-in server, turned into objects with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull();
    }

    /** Children of an object sorted by key (integer keys first, by value), or of an array by index. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            List<String> keys = new ArrayList<>(object.keySet());
            keys.sort(DataSnapshot::compareKeys);
            for (String k : keys) {
                JsonElement child = object.get(k);
                if (child != null && !child.isJsonNull()) children.add(new DataSnapshot(k, child));
            }
        } else if (value != null && value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement child = array.get(i);
                if (child != null && !child.isJsonNull()) children.add(new DataSnapshot(String.valueOf(i), child));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        long count = 0;
        for (DataSnapshot ignored : getChildren()) count++;
        return count;
    }

    /** The snapshot at a relative path; one that does not exist when the path is missing. */
    public DataSnapshot child(String path) {
        JsonElement current = value;
        String last = key;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            last = segment;
            if (current != null && current.isJsonObject()) {
                current = current.getAsJsonObject().get(segment);
            } else if (current != null && current.isJsonArray() && isIndex(segment)
                    && Integer.parseInt(segment) < current.getAsJsonArray().size()) {
                current = current.getAsJsonArray().get(Integer.parseInt(segment));
            } else {
                current = null;
            }
        }
        return new DataSnapshot(last, current);
    }

    public <T> T getValue(Class<T> valueType) {
        if (!exists()) return null;
        // Converted with Gson, which fills fields by name and throws JsonSyntaxException on a
        // mismatch, and gives Double for numbers read into Object or Map targets; Firebase maps
        // getters, setters and public fields, gives Long for whole numbers and throws
        // DatabaseException.
        return GSON.fromJson(value, valueType);
    }

    private static boolean isIndex(String s) {
        if (s.isEmpty() || s.length() > 9) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return s.length() == 1 || s.charAt(0) != '0';
    }

    private static int compareKeys(String a, String b) {
        boolean ia = isIndex(a), ib = isIndex(b);
        if (ia && ib) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (ia) return -1;
        if (ib) return 1;
        return a.compareTo(b);
    }
}
