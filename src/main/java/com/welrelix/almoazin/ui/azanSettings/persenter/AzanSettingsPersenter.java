/*
 * Keeps the app's table of azan audio files and downloads single files for the azan settings view.
 * getListAzanFiles reads the table through the DAO with RxJava and gives the result to the view.
 * getAzanfilesFromServer, and the Firebase listener for "/azanFiles", write fetched entries into
 * the same table. downloadAzan sends a Retrofit request and passes the body to
 * DownloadAzanFileTask, which writes the file, marks the entity as downloaded, saves it and
 * reports progress, success or cancellation. downloadAzan sets callRequest, downloadAzanFileTask
 * and azanFileInternal, and cancelDownload and the task both read these fields.
 */
package com.welrelix.almoazin.ui.azanSettings.persenter;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.network.ApiService;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSettingsView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AzanSettingsPersenter {
    AzanSettingsView azanSettingsView;
    FirebaseDatabase database;

    FirebaseStorage storage;
    StorageReference storageRef;
    DatabaseReference myRef;
    /**
     * The view is given this same list object, so each later database emission changes, in place,
     * the list the view already holds.
     */
    public List<AzanFileEntity> azanFiles = new ArrayList<>();
    DownloadAzanFileTask downloadAzanFileTask;
    Call<ResponseBody> callRequest;
    File azanFileInternal;
    /**
     * Reads every child of the snapshot as an AzanFileEntity and saves them all to the table. It
     * then removes itself from myRef, so it handles only one snapshot.
     */
    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            List<AzanFileEntity> azanFileEntities = new ArrayList<>();
            Log.d("myTag", "onDataChange: "+dataSnapshot.getChildrenCount());
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                azanFileEntities.add(ds.getValue(AzanFileEntity.class));
            }
            insertAzanFiles(azanFileEntities);
            myRef.removeEventListener(valueEventListener);

        }


        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.d("myStorage", "error" + databaseError);
        }
    };

    public AzanSettingsPersenter(AzanSettingsView azanSettingsView) {
        this.azanSettingsView = azanSettingsView;

        database = FirebaseDatabase.getInstance();

        storageRef = FirebaseStorage.getInstance().getReference();
        // Database path where the list of azan files is kept.
        myRef = database.getReference("/azanFiles");

    }

    public void getListAzanFiles() {
        // The query runs on the io scheduler and its result arrives on the main thread. Each
        // result replaces the contents of azanFiles before the view is called. Errors are only
        // printed.
        APP.getApp().getDB().azanFileDao().getAzanFiles().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(azanFileEntityList -> {
            azanFiles.clear();
            azanFiles.addAll(azanFileEntityList);
            azanSettingsView.onLoadAzanFiles(azanFiles);

        }, Throwable::printStackTrace);
    }

    public void loadAzanFilesOnline() {
        Log.d("myTag", "loadAzanFilesOnline: ");
        getAzanfilesFromServer();
    }

    void getAzanfilesFromServer() {

        // The fetched entries go only into the database. The view sees them through
        // getListAzanFiles, not from this call.
        ApiFactory.getApiFactory().getApiService().getAzanFiles().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(azanListModel -> {
            Log.d("ytag", "getAzanfilesFromServer: " + azanListModel.getModel().size());

            insertAzanFiles(azanListModel.getModel());
        }, Throwable::printStackTrace);

    }

    public void insertAzanFiles(List<AzanFileEntity> azanFileEntities) {
        // The DAO insert runs on the RxJava io scheduler. When it finishes it only logs, and
        // errors are printed, so the view is never told about an insert.
        Completable.fromAction(() -> APP.getApp().getDB().azanFileDao().insertAzanFiles(azanFileEntities)).subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            Log.d("myTag", "insertAzanFiles: ");
        }, Throwable::printStackTrace);
    }

    public void insertAzanFile(AzanFileEntity azanFileEntity) {

        // Called from DownloadAzanFileTask's background thread once a file has been written and
        // marked downloaded.
        Completable.fromAction(() -> APP.getApp().getDB().azanFileDao().insertAzanFile(azanFileEntity)).subscribeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            Log.d("myTag", "insertAzanFile: ");

        }, Throwable::printStackTrace);
    }




    /**
     * Stops the download: the call where it has not answered yet, else the task that writes the
     * file, so that no success is reported and nothing is stored.
     */
    public void cancelDownload() {
        if (callRequest != null) callRequest.cancel();
        if (downloadAzanFileTask != null) downloadAzanFileTask.cancel(true);
        // The view is told about the cancel even if no download was started.
        azanSettingsView.cancelDownload();
    }

    /**
     * Compares canonical paths so that the name can only point inside the folder. With folder
     * /x/AzanFiles, "a.mp3" gives /x/AzanFiles/a.mp3 and passes. "../a.mp3" gives /x/a.mp3, which
     * does not start with "/x/AzanFiles/", so it throws. doInBackground catches that and returns
     * "false".
     */
    private File resolveInFolder(File folder, String fileName) throws IOException {
        File target = new File(folder, fileName);
        String folderPath = folder.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(folderPath)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return target;
    }

    public void downloadAzan(AzanFileEntity azanFile) {
      // Target folder under the app's external files directory. The download task reads this field
      // later, so it must be set before the task runs.
      azanFileInternal = new File( APP.context.getExternalFilesDir(null).toString()+"/Abdullah/AzanFiles/");
       azanFileInternal.mkdirs();

       ApiService apiService = ApiFactory.createService(ApiService.class);

        // The call is kept in callRequest so that cancelDownload can stop it before the server
        // answers.
        callRequest = apiService.downloadImageWithUrl("azanFiles/" + azanFile.getFileName());
        callRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("myTag", "onResponse: downloadImageWithUrl");
                // A download cancelled as it answered goes no further.
                if (call.isCanceled()) return;
                // An empty body cancels the download in the view, as a network failure in
                // onFailure does.
                if(response.body() != null){
                    // The task is kept in a field so that cancelDownload can cancel it. It takes
                    // over the body and closes it.
                    downloadAzanFileTask = new DownloadAzanFileTask(azanFile);
                    downloadAzanFileTask.execute(response.body());
                }else{
                    azanSettingsView.cancelDownload();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("downloadImage", "onFailure");
                // A cancelled call was already reported by cancelDownload.
                if (!call.isCanceled()) azanSettingsView.cancelDownload();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private class DownloadAzanFileTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {
        AzanFileEntity azanFile;

        DownloadAzanFileTask(AzanFileEntity azanFile) {
            this.azanFile = azanFile;
        }

        @Override
        protected String doInBackground(ResponseBody... bodies) {
            // The body is closed on every path.
            try (ResponseBody body = bodies[0]) {
                // OkHttp reports -1 here when the server sends no length; then only the final 100%
                // is shown.
                long fileLenth = body.contentLength();
                Pair<Integer, Long> fullProgress = new Pair<>(100, 100L);

                int count;
                // Each read fills at most 9000 bytes of this buffer.
                byte data[] = new byte[9000];
                long total = 0;


                azanFileInternal.mkdirs();
                try (OutputStream output = new FileOutputStream(resolveInFolder(azanFileInternal, azanFile.getFileName()))) {
                    // The loop ends at end of stream, or after cancel(true) has flagged the task.
                    while (!isCancelled() && (count = body.byteStream().read(data)) != -1) {
                        output.write(data, 0, count);
                        total += count;
                        // With a known length of 9000, a first read of 4500 bytes publishes (4500,
                        // 9000), which onProgressUpdate shows as 50.
                        if (fileLenth > 0) publishProgress(new Pair<Integer, Long>((int) total, fileLenth));
                    }
                    output.flush();
                }
                // A cancelled task stops here, before the entity is marked downloaded or saved.
                if (isCancelled()) return "false";
               azanFile.setDownload(true);
               insertAzanFile(azanFile);

                fullProgress = new Pair<>(100, 100L);
                // Reports 100 out of 100 to the view, whether or not the length was known.
                publishProgress(fullProgress);
                if (fullProgress.first == 100) {
                    return "true";
                } else {
                    return "false";
                }
            } catch (Exception e) {
                Log.d("myTag", "doInBackground:  exception");
                e.printStackTrace();
                return "false";
            }
        }

        @Override
        protected void onProgressUpdate(Pair<Integer, Long>... progress) {
            super.onProgressUpdate(progress);
            // Bytes so far divided by the total: 4500 / 9000 = 0.5.
            double downloadPerce = (double) progress[0].first / progress[0].second.intValue();
            Log.d("myTag", "onProgressUpdate: " + downloadPerce);
            // Multiplies by 100 and casts to int, which truncates, so 0.999 shows as 99.
            azanSettingsView.updateDownloadProgress((int) (downloadPerce * 100));

        }

        /**
         * AsyncTask does not call this after cancel(true). In that case the view was already told
         * by cancelDownload.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only "true" reports success; "false" (a failed read or write) cancels the download in
            // the view.
            if (result.equals("true")) {
                azanSettingsView.onSuccesDownload(azanFile);

            } else {
                azanSettingsView.cancelDownload();
            }

        }


    }
}
