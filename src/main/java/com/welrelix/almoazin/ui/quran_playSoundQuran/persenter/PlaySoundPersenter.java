/*
 * Supplies a reader's sura list and downloads sura MP3s for the play screen.
 * getSoundQuranForReader reads a list cached under the reader's key name. If that list is empty,
 * it builds one from resource arrays, saves it, and hands it to the view. downloadSura fetches
 * "quran/<uriSound>/<NNN>.mp3" with Retrofit and passes the body to an AsyncTask. The task copies
 * the body into app external storage, publishes progress, and reports either the position or -1 to
 * the view. The fields downloadSuraFileTask and quranInternal are shared by the callback, the task
 * and cancelDownload, and each new download replaces the task that cancelDownload can stop.
 */
package com.welrelix.almoazin.ui.quran_playSoundQuran.persenter;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Reader;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.network.ApiService;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.quran_playSoundQuran.view.PlayQuranActivity;
import com.welrelix.almoazin.ui.quran_playSoundQuran.view.PlaySoundView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaySoundPersenter {
    PlaySoundView playSoundView;
    File quranInternal;
    DownloadSuraFileTask downloadSuraFileTask;


    public PlaySoundPersenter(PlaySoundView playSoundView) {
        this.playSoundView = playSoundView;
    }

    public void getSoundQuranForReader(Reader reader) {
        List<Sura> listOfSura = SharedManager.newInstance().getTypedList(reader.getKeyName(), new TypeToken<List<Sura>>() {}.getType());
        // An empty list means this reader's list has not been built yet.
        if (listOfSura.size() == 0) {
            String[] soar_quran = APP.context.getResources().getStringArray(R.array.soar_quran);
            int[] fahrs = APP.context.getResources().getIntArray(R.array.fahrs_quran);
            // One sura is created per title, with a zero-based id and a start page taken from
            // fahrs at the same index.
            for (int i = 0; i < soar_quran.length; i++) {
                Sura sura = new Sura();
                sura.setId(i);
                sura.setName(soar_quran[i]);
                sura.setStartPage(fahrs[i]);
                // For indexes below 111, the end page is the next sura's start page, so index 0
                // ends at fahrs[1]. From index 111 on, the end page equals the start page.
                if(i<111){
                    sura.setEndPage(fahrs[i+1]);
                }else{
                    sura.setEndPage(fahrs[i]);

                }
                listOfSura.add(sura);
            }

            // The list is saved under the reader's key, so later calls skip the rebuild.
            SharedManager.newInstance().saveTypedList(listOfSura, new TypeToken<List<Sura>>() {}.getType(), reader.getKeyName());


        }
        playSoundView.loadSoundReader(listOfSura);

    }

    public void downloadSura(Activity activity,Reader reader,int positionOfFile) {

        ApiService apiService = ApiFactory.createService(ApiService.class);

        // For example, position 0 requests "quran/<uriSound>/001.mp3". The saved copy goes under
        // getPathOfSound, not getUriSound.
        String path = "quran/"+reader.getUriSound()+"/"+getNumSura(positionOfFile)+".mp3";
        Log.d("myTag", "downloadSura: path " + path);
        Call<ResponseBody> call = apiService.downloadFileWithUrl(path);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.body() != null) {
                    // The copy runs off the main thread, and the field keeps the newest task so
                    // that cancelDownload can reach it.
                    downloadSuraFileTask= new DownloadSuraFileTask((PlayQuranActivity) activity,reader,positionOfFile);
                    downloadSuraFileTask.execute(response.body());

                } else {
                    // A missing body is reported as -1, as a failed request is.
                    playSoundView.finishDownloadSura(-1);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("downloadSura", "onFailure " + t.getMessage());
                playSoundView.finishDownloadSura(-1);
            }
        });

    }

    public void cancelDownload() {
        // Only the copy task is cancelled, not the request. A cancelled AsyncTask does not run
        // onPostExecute, so it sends no finishDownloadSura.
        if (downloadSuraFileTask != null)
            downloadSuraFileTask.cancel(true);
    }

    // sura file names are the 1-based sura number, zero-padded to three digits
    String getNumSura(int pos) {
        // The zero-based position becomes a three-digit sura number: 8 gives "009", 41 gives
        // "042", and 113 gives "114".
        pos=pos + 1;
        String paddedNumber;
        if (pos < 10) {
            paddedNumber = "00" + pos;
        } else if (pos < 100) {
            paddedNumber = "0" + pos;
        } else {
            paddedNumber = pos + "";
        }

        return paddedNumber;
    }

    /**
     * Progress is published as pairs of bytes written and content length, and the result is the
     * string "true" or "false".
     */
    private class DownloadSuraFileTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {
        OutputStream output;
        Activity activity;
        Reader reader;
        int positionOfFile;

        DownloadSuraFileTask(PlayQuranActivity activity,Reader reader,int positionOfFile) {
            this.activity = activity;
            this.reader=reader;
            this.positionOfFile=positionOfFile;
        }

        @Override
        protected String doInBackground(ResponseBody... bodies) {
            try {
                // OkHttp reports -1 here when the response declares no length.
                long fileSize = bodies[0].contentLength();
                Log.d("myTag", "doInBackground: " + fileSize);

                Pair<Integer, Long> pairs = new Pair<>(100, 100L);
                // The file goes under <external files dir>/Abdullah/<pathOfSound>/. quranInternal
                // is kept so that onPostExecute can find the file.
                quranInternal = new File(APP.context.getExternalFilesDir(null).toString() + "/Abdullah/" + reader.getPathOfSound() + "/");
                InputStream input = bodies[0].byteStream();
                byte[] buffer = new byte[4094];
                quranInternal.mkdirs();
                // The file name uses the same three-digit number as the request path.
                output = new FileOutputStream(quranInternal.toString() + "/" + getNumSura(positionOfFile)+ ".mp3");
                int bytesRead;

                long total = 0;
                while ((bytesRead = input.read(buffer)) != -1) {

                    total += bytesRead;
                    output.write(buffer, 0, bytesRead);
                    // Each chunk publishes the running total, cast to int, alongside the declared
                    // size.
                    Pair<Integer, Long> pair = new Pair<>((int) total, fileSize);
                    publishProgress(pair);
                }
                if (input != null)
                    input.close();
                output.flush();
                // A final pair of (100, 100) pushes the view to exactly 100 percent.
                pairs = new Pair<>(100, 100L);
                publishProgress(pairs);
                if (pairs.first == 100) {
                    return "true";
                } else {
                    return "false";
                }

            } catch (Exception e) {
                // Any exception, including a null storage directory or an I/O error, yields
                // "false", which deletes the partial file.
                Log.d("myTag", "doInBackground: " + " exception");
                e.printStackTrace();
                return "false";
            } finally {
                try {
                    // The output stream is closed on both success and failure.
                    if (output != null)
                        output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        }


        @Override
        protected void onProgressUpdate(Pair<Integer, Long>... progress) {
            super.onProgressUpdate(progress);
            Integer progressIn = progress[0].first;
            Integer fileSize = progress[0].second.intValue();

            // For example, 52,000 bytes of 208,000 gives 0.25, shown as 25.
            double perProgress = (double) progress[0].first / (double) progress[0].second.intValue();
            Log.d("myTag", "onProgressUpdate: " + perProgress);
            double percentage = perProgress * 100;
            // Skips view updates once the screen is finishing or destroyed, or the download is
            // cancelled (progress posted before the cancel still arrives here).
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && !isCancelled()) {
                playSoundView.updateDownloadProgress((int) percentage);
            }

        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // A failed copy keeps no partial file, and is reported as -1.
            if (status.equals("true")) {
                playSoundView.finishDownloadSura(positionOfFile);
            } else {
                // The path is rebuilt from quranInternal and the same three-digit name, so it
                // matches the file that was written.
                new File(quranInternal, getNumSura(positionOfFile) + ".mp3").delete();
                playSoundView.finishDownloadSura(-1);
            }
        }
    }

}
