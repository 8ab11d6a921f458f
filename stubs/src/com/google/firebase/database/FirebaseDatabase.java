// Stand-in for Firebase Realtime Database: reads its data from the stand-in server (stubs/server),
// node <path> being GET <base>firebase/<path>.json.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        // Unlike Firebase, invalid path characters are not rejected.
        return new DatabaseReference(DatabaseReference.clean(path));
    }
}
