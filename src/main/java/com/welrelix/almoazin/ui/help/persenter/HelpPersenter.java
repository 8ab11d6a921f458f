package com.welrelix.almoazin.ui.help.persenter;

import android.os.Build;

import com.welrelix.almoazin.ui.help.view.HelpView;

/**
 * Presenter for the help screen. It keeps the HelpView passed to its package-private constructor.
 */
public class HelpPersenter {

    HelpView helpView;

     public HelpPersenter(HelpView helpView) {
        this.helpView = helpView;
    }

    public void getMessages() {
        if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {

        } else if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {

        } else if ("asus".equalsIgnoreCase(Build.MANUFACTURER)) {

        } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {

        } else if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {

        }
    }
}
