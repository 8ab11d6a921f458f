/*
 * Builds the sura list for the Quran reader and downloads each sura's page images into an app
 * folder on external storage. getListOfMoshaf reads a cached list, or builds and caches one from
 * resource arrays, then hands it to the view. Each download method requests one page, writes it to
 * p<page>.png, and only then calls itself for the next page until the sura's end page, so pages
 * are fetched strictly in order. The caller passes the page counter in a one-element array that
 * the chain advances in place. The cancel flag is checked only after a page has been saved.
 */
package com.welrelix.almoazin.ui.quran_listOfMoshaf.persenter;

import android.util.Log;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.network.ApiService;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.quran_listOfMoshaf.view.ListOfMoshafView;
import com.welrelix.almoazin.util.Constants;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListOfMoshafPersenter {
    /**
     * Set by cancelDownload() and cleared whenever a chain stops, so the next download starts
     * uncancelled.
     */
    private boolean cancelDownload;
    ListOfMoshafView listOfMoshafView;
    File quranInternal;

    StorageReference storageRef;
    FirebaseStorage storage;

    public ListOfMoshafPersenter(ListOfMoshafView listOfMoshafView) {
        this.listOfMoshafView = listOfMoshafView;
        // getExternalFilesDir(null) is the app's own external folder. The subfolder is created by
        // mkdirs() before each page is written.
        quranInternal = new File(APP.context.getExternalFilesDir(null).toString() + "/Abdullah/quran/");
        Log.d("myTag", "ListOfMoshafPersenter: "+quranInternal.getPath()+" "+quranInternal.getAbsolutePath());
    }

    public void getListOfMoshaf() {
        List<Sura>   suras = SharedManager.newInstance().getTypedList(Constants.ListOfMoshaf, new TypeToken<List<Sura>>() {
        }.getType());

        // An empty cached list means it was never built. The built list is saved, so later calls
        // skip this step.
        if (suras.size() == 0) {
            String[] soarQuran = APP.context.getResources().getStringArray(R.array.soar_quran);
            int[] fahrs_quran = APP.context.getResources().getIntArray(R.array.fahrs_quran);

            for (int i = 0; i < soarQuran.length; i++) {
                Sura s = new Sura();
                s.setId(i);
                s.setName(soarQuran[i]);
                s.setStartPage(fahrs_quran[i]);
                // A sura's end page is the next sura's start page; e.g. i = 0 gets start
                // fahrs_quran[0] and end fahrs_quran[1]. From index 111 on, start and end are the
                // same page, and fahrs_quran[i + 1] is never read.
                if (i >= 111) {
                    s.setEndPage(fahrs_quran[i]);
                } else {
                    s.setEndPage(fahrs_quran[i + 1]);
                }
                suras.add(s);
            }
            SharedManager.newInstance().saveTypedList(suras, new TypeToken<List<Sura>>() {
            }.getType(), Constants.ListOfMoshaf);
        }
        listOfMoshafView.onLoadListSuccess(suras);
    }


    public void downloadPage(Sura selectedSura, int[] currentPage) {
        ApiService downloadService = ApiFactory.createService(ApiService.class);
        // currentPage is a one-element array so that every callback in the chain reads and
        // advances the same counter.
        Call<ResponseBody> call = downloadService.downloadImageWithUrl("/elmoshaf/p" + currentPage[0] + ".png");

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    quranInternal.mkdirs();
                    int size = 7000;
                    int readedData = 0;
                    byte[] data = new byte[size];
                    // The body and the file are closed whether the copy ends or fails.
                    try (ResponseBody body = response.body();
                         OutputStream output = new FileOutputStream(quranInternal.toString() + "/p" + currentPage[0] + ".png")) {
                        // Copies in 7000-byte chunks until the stream returns -1 at end of data,
                        // so the whole image is never held in memory at once.
                        while ((readedData = body.byteStream().read(data)) != -1) {
                            output.write(data, 0, readedData);
                        }
                        output.flush();
                    }
                    // A cancel takes effect only between pages, because the page in flight is
                    // written before the flag is read.
                    if (!cancelDownload) {
                        if (currentPage[0] >= selectedSura.getEndPage()) {
                            selectedSura.setDownload(true);
                            listOfMoshafView.onSuccesDownloadSura(selectedSura);
                        } else {
                            // move on to the next page, then report progress through the sura
                            currentPage[0]++;
                                downloadPage(selectedSura, currentPage);
                            // Progress is computed after the counter has moved. For example, with
                            // start 10 and end 20, saving page 14 moves the counter to 15, and (15
                            // - 10) / (20 - 10) * 100 gives 50.
                            int parcentage=(int)(((float)(currentPage[0]-selectedSura.getStartPage())/(selectedSura.getEndPage()-selectedSura.getStartPage()))*100);
                                listOfMoshafView.updateDownloadProgress(parcentage);

                        }
                    } else {
                        // Clearing the flag here keeps the next download from being cancelled at
                        // once.
                        listOfMoshafView.onCancelDownload();
                        setCancelDownload(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A page that failed (an error answer has no body) is not kept, and the chain
                    // ends as a cancel does.
                    new File(quranInternal, "p" + currentPage[0] + ".png").delete();
                    listOfMoshafView.onCancelDownload();
                    setCancelDownload(false);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure ends the chain the same way a cancel does, so the view gets
                // the same stop signal in both cases.
                Log.d("downloadImage","onFailure");
                listOfMoshafView.onCancelDownload();
                setCancelDownload(false);
            }
        });
    }
    /**
     * Runs the same page chain as downloadPage but reads each response fully into memory with
     * bytes() and writes it in one call. It does not mark the sura as downloaded and does not
     * report progress.
     */
    public void downloadPageWholeBody(Sura selectedSura, int[] currentPage) {

        ApiService downloadService = ApiFactory.createService(ApiService.class);
        Call<ResponseBody> call = downloadService.downloadFileWithUrl("/elmoshaf/p" + currentPage[0] + ".png");

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("myTag","download page");
                try {
                    quranInternal.mkdirs();
                    byte[] images = response.body().bytes();
                    try (OutputStream output = new FileOutputStream(quranInternal.toString() + "/p" + currentPage[0] + ".png")) {
                        output.write(images, 0, images.length);
                        output.flush();
                    }
                    if (!cancelDownload) {
                        if (currentPage[0] >= selectedSura.getEndPage()) {
                            listOfMoshafView.onSuccesDownloadSura(selectedSura);

                        } else {
                            currentPage[0]++;
                            downloadPageWholeBody(selectedSura, currentPage);

                        }
                    } else {
                        listOfMoshafView.onCancelDownload();
                        setCancelDownload(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listOfMoshafView.onCancelDownload();
                    setCancelDownload(false);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {Log.d("myTag","on failure page");
                listOfMoshafView.onCancelDownload();
                setCancelDownload(false);
            }
        });

    }

    public boolean isCancelDownload() {
        return cancelDownload;
    }

    public void setCancelDownload(boolean cancelDownload) {
        this.cancelDownload = cancelDownload;
    }

    /**
     * Only raises the flag. The running chain notices it once its current page has been saved.
     */
    public void cancelDownload() {
        setCancelDownload(true);
    }
}
