/*
 * Stateless static helpers, each wrapping one platform call and handling its null and missing-app
 * cases. The link openers take no context and start from the app context, so every intent they
 * send carries FLAG_ACTIVITY_NEW_TASK, added directly or through startOutside. A missing handler
 * ends in a fallback or a log line instead of a crash. Ringer changes check Do Not Disturb access
 * first, and the permission helpers skip a null activity.
 */
package com.welrelix.almoazin.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welrelix.almoazin.APP;

import java.util.Locale;

/**
 * Static helpers for permissions, dialogs, connectivity, the ringer mode and outside links.
 */
public class GeneralUtils {

    /**
     * A null context (e.g. a detached fragment) counts as not granted.
     */
    public static boolean checkPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void permissionGrant(Activity activity, String permission, int requestCode) {
        // Wraps the single permission in an array so both helpers share one null check.
        permissionGrantArr(activity, new String[]{permission}, requestCode);
    }

    public static void permissionGrantArr(Activity activity, String[] permissions, int requestCode) {
        // A null activity requests nothing, and no permission result is delivered for this request
        // code.
        if (activity != null)
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Builds and shows a two-button dialog. A null listener just closes the dialog.
     */
    public static AlertDialog show2OptionsDialoge(Context context, String message,
                                                  DialogInterface.OnClickListener positive,
                                                  DialogInterface.OnClickListener negative,
                                                  String positiveText, String negativeText) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positive)
                .setNegativeButton(negativeText, negative)
                .create();
        // Shown before it is returned, so the caller gets a visible dialog it can dismiss later.
        alertDialog.show();
        return alertDialog;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        // A null network info means there is no active network, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the app was installed from Google Play.
     */
    public static boolean verifyInstallerId(Context context) {
        try {
            String installer;
            // From Android 11 the installer comes from getInstallSourceInfo; older releases use
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                installer = context.getPackageManager()
                        .getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            else
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // Either package name counts. A sideloaded install gives null or another name, and
            // both return false.
            return "com.android.vending".equals(installer) || "com.google.android.feedback".equals(installer);
        } catch (Exception e) {
            // getInstallSourceInfo throws NameNotFoundException for an unknown package; any
            // failure counts as not installed from Play.
            return false;
        }
    }

    /**
     * Opens a Facebook page in the Facebook app when installed, otherwise in the browser. It has
     * no caller context, so it starts from APP.context in a new task.
     */
    public static void openFacePage(String pageId) {
        Context context = APP.context;
        Intent intent;
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent, and the catch
            // then picks the web page.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageId));
        }
        // startOutside adds FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity context
        // requires.
        startOutside(context, intent);
    }

    /**
     * Opens an app's store page by package name: the Play Store app first, the web page if that
     * app is missing.
     */
    public static void openGooglePlay(String packageName) {
        Context context = APP.context;
        try {
            // The flag is added here directly, since this first attempt does not go through
            // startOutside.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            startOutside(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static void startOutside(Context context, Intent intent) {
        try {
            // When nothing handles the intent, this log line is the only trace; the user sees no
            // message.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.d("myTag", "startOutside: no app for " + intent.getData());
        }
    }

    /**
     * Opens the auto-start settings of Xiaomi, Oppo or Vivo phones; does nothing elsewhere.
     */
    public static void addAutoStartup(Context context) {
        Intent intent = new Intent();
        // Lower-casing makes a capitalised maker name match its case. Locale.US avoids
        // locale-specific case rules, such as the dotless i in Turkish.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        switch (manufacturer) {
            case "xiaomi":
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                break;
            case "oppo":
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                break;
            case "vivo":
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                break;
            default:
                // Any other maker returns before the lookup, so an intent with no component is
                // never started.
                return;
        }
        // startActivity throws ActivityNotFoundException when nothing resolves, so the screen is
        // only started when the query finds an activity.
        if (!context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty())
            context.startActivity(intent);
    }

    public static void setPhoneSilent(Context context) {
        setRingerMode(context, AudioManager.RINGER_MODE_SILENT);
    }

    public static void setPhoneGeneralAudio(Context context) {
        setRingerMode(context, AudioManager.RINGER_MODE_NORMAL);
    }

    /**
     * Changing the ringer mode needs Do Not Disturb access from Android 7; without it nothing
     * changes.
     */
    private static void setRingerMode(Context context, int ringerMode) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below Android 7 there is no access to check, and the mode is set directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && notificationManager != null
                && !notificationManager.isNotificationPolicyAccessGranted())
            return;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            if (audioManager != null)
                audioManager.setRingerMode(ringerMode);
        } catch (SecurityException e) {
            // setRingerMode can still throw SecurityException; it is only logged, and the mode
            // stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * True while a call is ringing or in progress.
     */
    public static boolean isCallActiveOIncoming(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return false;
        int mode = audioManager.getMode();
        // MODE_RINGTONE covers an incoming call before it is answered, and MODE_IN_COMMUNICATION
        // covers VoIP calls.
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_RINGTONE
                || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * The Quran text font from assets, falling back to the app font and then the system default.
     */
    public static Typeface changeQuranFont(Context context) {
        // Paths are tried in order. createFromAsset throws a RuntimeException for a missing asset,
        // and the loop then moves on to the next path.
        for (String path : new String[]{"fonts/quran.ttf", "fonts/cocon.otf"}) {
            try {
                return Typeface.createFromAsset(context.getAssets(), path);
            } catch (RuntimeException e) {
                Log.d("myTag", "changeQuranFont: missing " + path);
            }
        }
        return Typeface.DEFAULT;
    }

    /**
     * Sura audio file name for a zero-based sura position: 0 gives "001.mp3", 113 gives "114.mp3".
     */
    public static String getFileName(int position) {
        // %03d pads to at least three digits, and Locale.US keeps the digits ASCII on any device
        // locale. A position of 999 gives "1000.mp3", since the width is a minimum, not a limit.
        return String.format(Locale.US, "%03d.mp3", position + 1);
    }
}
