/*
 * Callback through which ReaderPersenter hands a finished reader list to the screen.
 */
package com.welrelix.almoazin.ui.quran_readersPage.view;

import com.welrelix.almoazin.model.source.db.entity.ReaderEntity;

import java.util.List;

public interface ReaderView {

    void loadReaders(List<ReaderEntity> readers);

}
