/*
 * Callbacks through which the presenter hands this screen the sura list and download progress,
 * completion and cancellation.
 */
package com.welrelix.almoazin.ui.quran_playSoundQuran.view;

import com.welrelix.almoazin.model.dto.Sura;

import java.util.List;

public interface PlaySoundView {
    void loadSoundReader(List<Sura>suras);
    void finishDownloadSura(int positionOfFile);
    void updateDownloadProgress(int progress);
    void cancelDownload();
}
