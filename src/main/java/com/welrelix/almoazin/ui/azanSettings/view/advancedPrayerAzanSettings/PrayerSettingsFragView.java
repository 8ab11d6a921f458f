/*
 * Callbacks the advanced azan settings presenter drives: loaded azan files, download percentage,
 * cancelled download, and the entity of a finished download.
 */
package com.welrelix.almoazin.ui.azanSettings.view.advancedPrayerAzanSettings;

import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;

import java.util.List;

public interface PrayerSettingsFragView {


    void onLoadAzanFiles(List<AzanFileEntity> azanFiles);

    void updateDownloadProgress(int progress);

    void cancelDownload();

    void onSuccesDownload(AzanFileEntity azanFileEntity);

}
