/*
 * Callbacks the presenter uses to pass the screen title and the azkar list.
 */
package com.welrelix.almoazin.ui.azkar.view;

import com.welrelix.almoazin.model.dto.Zekr;

import java.util.List;

public interface AzkarView {

    void showAzkar(List<Zekr> zekrList);
    void showTitle(String azkarTitle);

}
