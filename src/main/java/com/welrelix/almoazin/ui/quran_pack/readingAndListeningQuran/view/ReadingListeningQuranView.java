/*
 * Callbacks through which the presenter hands the screen a message or one sura's loaded ayahs.
 */
package com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.view;

import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;

import java.util.List;

public interface ReadingListeningQuranView {
    void showMessage(String message);
    void showAyahs(List<CustomAyahEntity> ayaEntities);
}
