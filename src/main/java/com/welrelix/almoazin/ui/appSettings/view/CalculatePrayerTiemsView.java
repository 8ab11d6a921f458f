/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.welrelix.almoazin.ui.appSettings.view;

public interface CalculatePrayerTiemsView {
}
