/*
 * Callbacks the presenter uses to return the loaded sura list, finished downloads, cancellation
 * and progress.
 */
package com.welrelix.almoazin.ui.quran_listOfMoshaf.view;

import com.welrelix.almoazin.model.dto.Sura;

import java.util.List;

public interface ListOfMoshafView {

    void onLoadListSuccess(List<Sura> result);
    void onSuccesDownloadSura(Sura sura);
    void onCancelDownload();
    void updateDownloadProgress(int progress);
}
