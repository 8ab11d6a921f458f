/*
 * Declares an empty class with no fields or methods.
 */
package com.welrelix.almoazin.ui.variousAzkar.persenter;

public class VariousAzkarPersenter {
}
