/*
 * Loads one sura's ayahs off the main thread. doInBackground parses them through
 * LoadingQuranFromJson, and onPostExecute hands the list to the registered OnTaskCompleted on the
 * main thread.
 */
package com.welrelix.almoazin.util.loadingQuranFromJson;

import android.content.Context;
import android.os.AsyncTask;

import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;

import java.util.List;

public class CopyQuran extends AsyncTask<Void,Void, List<CustomAyahEntity>> {
    private OnTaskCompleted onTaskCompleted;
    Context context;
    /**
     * Zero-based index into the surahs array, so the entities it yields carry suraIndex + 1 as
     * their sura number.
     */
    int suraIndex;

    public CopyQuran(Context context, int suraIndex) {
        this.context = context;
        this.suraIndex = suraIndex;
    }

    @Override
    protected List<CustomAyahEntity> doInBackground(Void... voids) {
        return new LoadingQuranFromJson().loadSuraFromQuran(context, suraIndex);
    }


    @Override
    protected void onPostExecute(List<CustomAyahEntity> list) {
        super.onPostExecute(list);
        // With no callback set, the parsed list is dropped; set it before the task finishes.
        if (onTaskCompleted != null)
            onTaskCompleted.onReadSura(list);
    }

    public OnTaskCompleted getOnTaskCompleted() {
        return onTaskCompleted;
    }

    public void setOnTaskCompleted(OnTaskCompleted onTaskCompleted) {
        this.onTaskCompleted = onTaskCompleted;
    }

    public interface OnTaskCompleted {
        void onReadSura(List<CustomAyahEntity> list);
    }
}
