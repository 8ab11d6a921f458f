/*
 * Declares an empty presenter class with no fields or methods.
 */
package com.welrelix.almoazin.ui.quran_showMoshafPages.persenter;

public class ShowMoshafPersenter {

}
