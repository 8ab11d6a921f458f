// Stand-in for a Firebase Realtime Database reference: a node path on the stand-in server
// (stubs/server). Each listener added gets one read, fetched on a worker thread and delivered on
// the main looper unless the listener was removed meanwhile.
package com.google.firebase.database;

import com.google.firebase.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class DatabaseReference {
    private static final Set<ValueEventListener> LISTENING =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    static String clean(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(segment);
        }
        return sb.toString();
    }

    public DatabaseReference child(String pathString) {
        // Any characters are accepted here, whereas Firebase throws DatabaseException for paths
        // containing '.', '#', '$', '[' or ']'.
        String sub = clean(pathString);
        if (sub.isEmpty()) return this;
        return new DatabaseReference(path.isEmpty() ? sub : path + "/" + sub);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        LISTENING.add(listener);
        final String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        StubServer.inBackground("firebase-database", () -> {
            DataSnapshot snapshot = null;
            DatabaseError error = null;
            try {
                String body = StubServer.get("firebase/" + path + ".json");
                JsonElement value = body == null ? JsonNull.INSTANCE : JsonParser.parseString(body);
                snapshot = new DataSnapshot(key, value);
            } catch (Exception e) {
                error = new DatabaseError("Reading /" + path + " failed: " + e);
            }
            final DataSnapshot result = snapshot;
            final DatabaseError failure = error;
            StubServer.onMain(() -> {
                if (!LISTENING.contains(listener)) return;
                if (failure != null) {
                    // A cancelled listener is dropped, as Firebase does.
                    LISTENING.remove(listener);
                    listener.onCancelled(failure);
                } else {
                    listener.onDataChange(result);
                }
            });
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener);
    }
}
