/*
 * Callback the Moshaf page screen implements to receive download progress.
 */
package com.welrelix.almoazin.ui.quran_showMoshafPages.view;

public interface ShowMoshafView {
    void updateDownloadProgress(int downloadProgress);
}
