package com.welrelix.almoazin.ui.variousu650Azkar.persenter;

/**
 * Declares no members, so it adds no behaviour to this screen.
 */
public class VariousAzkarPersenter {
}
