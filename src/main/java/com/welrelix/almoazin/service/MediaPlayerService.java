/*
 * A bound-only service. onBind always returns the one LocalBinder made with the service, and
 * getService hands the client this instance directly, which works only for clients in the same
 * process.
 */
package com.welrelix.almoazin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service whose LocalBinder hands a binding client this service. PlayQuranActivity keeps a
 * ServiceConnection for it; its controls go to PlayerMediaService by broadcast.
 */
public class MediaPlayerService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
