/*
 * Loads the azan file list for a prayer settings view and downloads azan audio files into the
 * app's external files directory. getListAzanFiles fills the public azanFiles list and hands it to
 * the view. downloadAzan requests the file through Retrofit; then DownloadAzanFileTask writes the
 * body to disk while reporting percentages, marks the entity downloaded, stores it via
 * insertAzanFile and tells the view of success or cancellation. azanFileInternal is shared state:
 * downloadAzan sets it and the task writes into it, so a task exists only after downloadAzan has
 * run.
 */
package com.welrelix.almoazin.ui.azanSettings.view.advancedPrayerAzanSettings;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.network.ApiService;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdvancedPrayerAzanSettingsPersenter {
    /**
     * Public and refilled in place on every load, so the view receives the same list instance each
     * time.
     */
    public List<AzanFileEntity> azanFiles = new ArrayList<>();
    /**
     * Target directory for downloads, set by downloadAzan before the task that writes into it is
     * created.
     */
    File azanFileInternal;
    PrayerSettingsFragView azanSettingsView;
    /**
     * Holds the most recent download task; each response with a body replaces the reference.
     */
    DownloadAzanFileTask downloadAzanFileTask;

    public AdvancedPrayerAzanSettingsPersenter(PrayerSettingsFragView azanSettingsView) {
        this.azanSettingsView = azanSettingsView;
    }


    public void getListAzanFiles() {
        // The query runs on the io scheduler and results arrive on the main thread, so the view
        // can update widgets directly; errors are only printed and the view is not told.
        APP.getApp().getDB().azanFileDao().getAzanFiles().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(azanFileEntityList -> {

                    azanFiles.clear();
                    azanFiles.addAll(azanFileEntityList);
                    azanSettingsView.onLoadAzanFiles(azanFiles);


                }, e -> {
                    e.printStackTrace();
                });


    }

    public void insertAzanFile(AzanFileEntity azanFileEntity) {

        // The DAO insert runs inside a Completable, and the first subscribeOn (io) decides its
        // thread; success is only logged and failures only printed, so callers get no result.
        Completable.fromAction(() -> {
            APP.getApp().getDB().azanFileDao().insertAzanFile(azanFileEntity);

        }).subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {

                            Log.d("myTag", "insertAzanFile: ");

                        }
                        , e -> {
                            e.printStackTrace();
                        });

    }

    public void cancelDownload() {

        // Delegates straight to the view; no request or task is touched here.
        azanSettingsView.cancelDownload();
    }

    public void downloadAzan(AzanFileEntity azanFileEntity) {

        azanFileInternal = new File(APP.context.getExternalFilesDir(null).toString() + "/Samir/AzanFiles/");
        // mkdirs creates any missing parents and returns false when the folder already exists, a
        // result that is ignored.
        azanFileInternal.mkdirs();

        ApiService apiServie = ApiFactory.createService(ApiService.class);


        // The request path is the fixed folder azanFiles plus the entity's file name, e.g. a
        // fileName of x.mp3 gives azanFiles/x.mp3 relative to the service's base URL.
        Call<ResponseBody> call = apiServie.downloadImageWithUrl("azanFiles"
                +"/"+azanFileEntity.getFileName());


        // enqueue runs the request off the calling thread; on Android Retrofit delivers these
        // callbacks on the main thread, where the AsyncTask is started.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("myTag", "onResponse: " + "downloadImageWithUrl");

                // A missing body tells the view to cancel, as a network failure does.
                if (response.body() != null) {
                    downloadAzanFileTask = new DownloadAzanFileTask(azanFileEntity);
                    downloadAzanFileTask.execute(response.body());
                } else azanSettingsView.cancelDownload();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("downloadImage", "onFailure");
                azanSettingsView.cancelDownload();
            }
        });

    }

    /**
     * Input is the response body, progress values are pairs of (bytes written, total bytes), and
     * the result is the string "true" or "false" that onPostExecute reads.
     */
    private class DownloadAzanFileTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {
        AzanFileEntity azanFileEntity;

        DownloadAzanFileTask(AzanFileEntity azanFileEntity) {
            this.azanFileEntity = azanFileEntity;
        }

        @Override
        protected String doInBackground(ResponseBody... bodies) {

            // The body is closed on every path.
            try (ResponseBody body = bodies[0]) {

                // contentLength is -1 when the server sends no length.
                long fileSize = body.contentLength();
                Pair<Integer, Long> fullProgress = new Pair<>(100, 100L);

                // Data is copied in chunks of up to 9000 bytes; read may return fewer, and only
                // the count actually read is written.
                byte[] buffer = new byte[9000];

                long fileSizeDownloaded = 0;
                // Created again so the FileOutputStream below can open its file even if the folder
                // is gone since downloadAzan ran.
                azanFileInternal.mkdirs();

                // The file is named after the entity's fileName inside azanFileInternal;
                // FileOutputStream truncates an existing file, so a repeat download overwrites it.
                try (OutputStream output = new FileOutputStream(azanFileInternal.toString()+"/"+azanFileEntity.getFileName())) {

                    while (true) {

                        int read = body.byteStream().read(buffer);

                        if (read == -1) {
                            break;
                        }

                        output.write(buffer, 0, read);

                        // Running total; e.g. a 27000-byte file read in three full chunks
                        // publishes 9000, 18000 and 27000, shown as 33, 66 and 100.
                        fileSizeDownloaded += read;

                        // The byte count is cast to int for the progress pair. With no length
                        // (-1) only the final 100% is shown.
                        if (fileSize > 0) publishProgress(new Pair<>((int) fileSizeDownloaded, fileSize));
                    }

                    output.flush();
                }
                // Reached only after the whole stream was written and the file closed; the flag is
                // set before the entity is stored, so the saved row records the download.
                azanFileEntity.setDownload(true);
                insertAzanFile(azanFileEntity);
                // A final 100/100 pair drives the bar to 100% whatever the reported length was.
                // fullProgress.first is 100 here, so this path returns "true".
                fullProgress = new Pair<>(100, 100L);

                publishProgress(fullProgress);

                if (fullProgress.first == 100) return "true";
                else return "false";


            } catch (Exception e) {

                Log.d("myTag", "doInBackground: " + " exception");
                e.printStackTrace();
                // Any I/O error returns "false", so onPostExecute cancels instead of reporting success.
                return "false";
            }

        }

        /**
         * Runs on the main thread and turns the pair into a truncated percentage, e.g. (4500,
         * 9000) gives 0.5 and then 50.
         */
        protected void onProgressUpdate(Pair<Integer, Long>... progress) {

            super.onProgressUpdate(progress);

            int current = progress[0].first;
            int total = progress[0].second.intValue();

            double currentProg = current / (double) total;
            Log.d("myTag", "onProgressUpdate: " + currentProg);
            azanSettingsView.updateDownloadProgress((int) (currentProg * 100));


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a completed write reaches onSuccesDownload; a failed one cancels the download.
            if (result.equals("true")) azanSettingsView.onSuccesDownload(azanFileEntity);
            else azanSettingsView.cancelDownload();


        }


    }
}
