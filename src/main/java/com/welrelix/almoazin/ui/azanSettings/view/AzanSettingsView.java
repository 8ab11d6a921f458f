/*
 * Declares the callbacks an azan settings screen implements: receiving the azan file list,
 * download progress, a cancelled download and a finished one.
 */
package com.welrelix.almoazin.ui.azanSettings.view;

import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;

import java.util.List;

public interface AzanSettingsView {


    void onLoadAzanFiles(List<AzanFileEntity> azanFiles);

    void updateDownloadProgress(int progress);

    void cancelDownload();

    void onSuccesDownload(AzanFileEntity azanFileEntity);

}
