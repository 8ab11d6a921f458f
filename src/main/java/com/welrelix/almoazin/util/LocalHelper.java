/*
 * Forces the Arabic locale and right-to-left layout onto the given context's resources, and
 * returns early when they already carry that locale.
 */
package com.welrelix.almoazin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app language to a screen's resources. The app is Arabic, so screens are laid out
 * right to left whatever the device language is. Only the screen's resources change:
 * Locale.getDefault() stays as it is, so number formatting elsewhere keeps the device digits.
 */
public class LocalHelper {

    public static void onAttach(Context context) {
        Locale locale = new Locale(Constants.ARABIC);
        Resources resources = context.getResources();
        // Returns when the resources already use the Arabic locale, either from an earlier call or
        // because the device language is Arabic.
        if (locale.equals(resources.getConfiguration().locale))
            return;
        // Works on a copy of the current configuration, so font scale, orientation and the other
        // fields stay as they are. Only the locale and the direction change.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        // Changes this Resources object in place, so only strings loaded and views inflated after
        // this call use Arabic.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
