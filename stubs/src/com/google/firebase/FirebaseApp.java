// Stand-in for FirebaseApp: keeps the application context for the other Firebase stand-ins.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Each call keeps the latest application context, so a new Application replaces the old one. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new FirebaseApp(app);
        return instance;
    }

    /** The context given to initializeApp, or the running Application when none was given. */
    public static synchronized Context applicationContext() {
        if (instance != null) return instance.context;
        Context app = ActivityThread.currentApplication();
        if (app == null) throw new IllegalStateException("FirebaseApp is not initialized");
        return app;
    }
}
