/*
 * Queries MediaStore once for the display name and path of every audio item, sorted by name, and
 * wraps each row in an AzanFile. Try-with-resources closes the cursor whether the loop ends
 * normally or the query throws.
 */
package com.welrelix.almoazin.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welrelix.almoazin.model.dto.AzanFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the audio files on the device's shared storage through MediaStore.
 */
public class AudioPicker {

    /**
     * Every audio file by display name, with its absolute path. Empty when the read permission is
     * missing or nothing is found.
     */
    public List<AzanFile> getAllTracks(Context context) {
        List<AzanFile> tracks = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Audio.Media.DISPLAY_NAME + " ASC")) {
            // query can return null; try-with-resources skips closing a null resource, so
            // returning the empty list here leaks nothing.
            if (cursor == null)
                return tracks;
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            while (cursor.moveToNext()) {
                tracks.add(new AzanFile(cursor.getString(nameColumn), cursor.getString(pathColumn)));
            }
        } catch (SecurityException e) {
            // A permission failure from the query is only logged, and the empty list is returned.
            e.printStackTrace();
        }
        return tracks;
    }
}
