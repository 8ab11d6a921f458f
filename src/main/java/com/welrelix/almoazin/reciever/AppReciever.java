/*
 * Reacts to each broadcast by re-arming the azan alarms, refreshing the location when the last fix
 * is over five hours old, restarting the ongoing next-prayer service and pushing an update to both
 * home-screen widgets. It then reads the intent extras. A prayerIndex extra from 11 to 17 shows
 * the prayer or azkar notification and, for the five prayers, may open the azan screen and start
 * the azan service. An alarmBeforePrayer extra shows the reminder notification, and an
 * enableSilent extra switches the ringer mode. onReceive leaves the context, index and message in
 * fields that showNotification and getIntentOfNotification read afterwards, so those fields must
 * be set before those helpers run.
 */
package com.welrelix.almoazin.reciever;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.azan.calculatePrayerTimes.MyAlarmManager;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.reciever.widget.AllPlayersWidget;
import com.welrelix.almoazin.reciever.widget.NextPrayerWidget;
import com.welrelix.almoazin.service.AzanServiceAndroid10;
import com.welrelix.almoazin.service.LocationUpdateService;
import com.welrelix.almoazin.service.OngoingPrayerTimeService;
import com.welrelix.almoazin.ui.azanPage.view.AzanActivityNew;
import com.welrelix.almoazin.ui.azkar.view.AzkarActivity;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.NotificationUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

public class AppReciever extends BroadcastReceiver {
    /**
     * Read by getIntentOfNotification to pick the azkar page. While it holds 0 or any value
     * outside 11–17, the notification opens HomeActivity.
     */
    int notificationIndex;
    /**
     * Notification and azan-screen text, chosen by the switches in onReceive.
     */
    String message;
    /**
     * Title passed to the azan screen and the azan service; the switch sets it for indexes 11–16
     * only.
     */
    String prayername;
    MyAlarmManager myAlarmManager;
    /**
     * Saved in onReceive so the helper methods can build intents, resources and notifications
     * without a parameter.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stores the receiving context in the app-wide static field before any other work runs.
        APP.context = context;
        myAlarmManager = MyAlarmManager.newInstance(context);
        // On every broadcast, whatever its action, the alarms are cancelled first and then started
        // again, in that order.
        myAlarmManager.cancelAlarm(context);
        myAlarmManager.startAlarmForAzan();
        Log.d("myTag", "onReceive: " + intent.getAction());
        Log.d("myTag", "onReceive: ");
        this.context = context;
        // The default of 0 makes the elapsed time huge when no fix was ever stored, so a first run
        // always attempts a refresh.
        long lastLocationTime = SharedManager.newInstance().getLong(Constants.lastGetLocationBK, 0);
        // 60*60*1000*5 is 18,000,000 ms, which is five hours and still fits in an int. Example:
        // with the last fix at 08:00 and now 13:30, the gap is 19,800,000 ms, so a refresh is
        // attempted.
        if (Calendar.getInstance().getTimeInMillis() - lastLocationTime > 60 * 60 * 1000 * 5) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // All three location permissions (the background one from Android Q), the user
            // opt-in, connectivity and an enabled GPS provider are all required. If any is
            // missing, the refresh waits for a later broadcast.
            if (GeneralUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    && GeneralUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || GeneralUtils.checkPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                    && SharedManager.newInstance().getBoolean(Constants.enableLocationBK, false)
                    && GeneralUtils.isOnline(context) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // From Android O, a background receiver must start the service as a foreground
                // service, and that service then has to call startForeground shortly afterwards.
                Intent locationUpdate = new Intent(context, LocationUpdateService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(locationUpdate);
                } else {
                    context.startService(locationUpdate);
                }
            }

        }
        // The service start and widget updates are wrapped so that a failure here only prints a
        // stack trace and the prayer handling below still runs.
        try {
            // enableNextPrayer defaults to true, so the ongoing service starts unless the user
            // turned it off.
            if (SharedManager.newInstance().getBoolean(Constants.enableNextPrayer, true)) {
                Intent next = new Intent(context, OngoingPrayerTimeService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(next);
                } else {
                    context.startService(next);
                }
            }


            // update widget that has all prayer times
            Intent allPrayersUpdate = new Intent(context, AllPlayersWidget.class);
            // Each widget class gets its own explicit update broadcast carrying only its own ids.
            allPrayersUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] allPrayersIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AllPlayersWidget.class));
            // The broadcast is skipped when no instance of the widget is placed, because the id
            // array is then empty.
            if (allPrayersIds != null && allPrayersIds.length > 0) {
                allPrayersUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allPrayersIds);
                context.sendBroadcast(allPrayersUpdate);
            }
            // update widget that has next prayer
            Intent nextPrayerUpdate = new Intent(context, NextPrayerWidget.class);
            nextPrayerUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] nextPrayerIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, NextPrayerWidget.class));
            if (nextPrayerIds != null && nextPrayerIds.length > 0) {
                nextPrayerUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, nextPrayerIds);
                context.sendBroadcast(nextPrayerUpdate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // A broadcast with no extras ends here, after only the alarm, location, service and widget
        // work above.
        if (intent.getExtras() != null) {
            // prayerIndex takes precedence: the alarmBeforePrayer branch is reached only when
            // prayerIndex is absent.
            if (intent.getExtras().containsKey(Constants.prayerIndex)) {
                notificationIndex = intent.getExtras().getInt(Constants.prayerIndex);
                // 11–16 map to the fajr, sunrise, zuhr, asr, maghrib and isha strings, and 17 to
                // sunset. 17 sets only the message, because prayername is used only for indexes
                // 11–16 below.
                switch (intent.getExtras().getInt(Constants.prayerIndex)) {
                    case 11:
                        message = context.getString(R.string.fajar_now);
                        prayername = context.getString(R.string.fajar);

                        break;
                    case 12:
                        message = context.getString(R.string.sunrize_now);
                        prayername = context.getString(R.string.sunrize);
                        break;
                    case 13:
                        message = context.getString(R.string.zuhr_now);
                        prayername = context.getString(R.string.zuhr);
                        break;
                    case 14:
                        message = context.getString(R.string.asr_now);
                        prayername = context.getString(R.string.asr);
                        // Asr is the only case that also schedules the evening azkar alarm.
                        myAlarmManager.startAlarmForEveningAzkar();

                        break;
                    case 15:
                        message = context.getString(R.string.maghrib_now);
                        prayername = context.getString(R.string.maghrib);
                        break;
                    case 16:
                        message = context.getString(R.string.isha_now);
                        prayername = context.getString(R.string.isha);
                        break;
                    case 17:
                        message = context.getString(R.string.sunset_now);
                        break;

                }

                // Receives the raw index, including 12 and 17.
                myAlarmManager.silentMobileAfterAzan(intent.getExtras().getInt(Constants.prayerIndex));

                // 110 silences the phone, 111 restores normal audio
                if (intent.getExtras().containsKey(Constants.enableSilent)) {
                    switch (intent.getExtras().getInt(Constants.enableSilent)) {
                        case 111:
                            GeneralUtils.setPhoneGeneralAudio(context);
                            break;
                        case 110:
                            GeneralUtils.setPhoneSilent(context);
                            myAlarmManager.normalMobileAfterSilent();
                            break;
                    }
                }


                // 12 shows the sunrise notification only when enable_amAzkar is on, and 17 only
                // when enable_pmAzkar is on; every other index shows the azan-type notification.
                // Example: for 12 with am azkar off, the first test fails, the second fails
                // because the index is 12, and the inner test of the else fails, so no
                // notification is shown.
                int azanIndex = intent.getExtras().getInt(Constants.prayerIndex);
                if (azanIndex == 12 && SharedManager.newInstance().getBoolean(Constants.enable_amAzkar, true)) {
                    showNotification("" + message, getIntentOfNotification(), NotificationUtils.sunrizeOrSetType);
                } else if (azanIndex != 12 && azanIndex != 17) {
                    showNotification("" + message, getIntentOfNotification(), NotificationUtils.azanType);
                } else {
                    if (azanIndex == 17 && SharedManager.newInstance().getBoolean(Constants.enable_pmAzkar, true)) {
                        showNotification("" + message, getIntentOfNotification(), NotificationUtils.sunrizeOrSetType);
                    }
                }

                // The full-screen azan needs four things: the brief-azan option off, an index of
                // 11, 13, 14, 15 or 16, no active or incoming call, and that prayer's own switch
                // on.
                if (!SharedManager.newInstance(context).getBoolean(Constants.enablePrifeAzan, false) && azanIndex >= 11 && azanIndex <= 16 && azanIndex != 12) {
                    if (!GeneralUtils.isCallActiveOIncoming(context)) {
                        if (isAzanEnabled(azanIndex)) {
                            try{
                            // LastPrayerIndex is stored before the screen or the service is
                            // started.
                            SharedManager.newInstance().setInt(Constants.LastPrayerIndex, intent.getExtras().getInt(Constants.prayerIndex));
                            // The list position is azanIndex minus 11, so 11 reads position 0, 13
                            // reads 2 and 16 reads 5. An index past the end of the list throws,
                            // and the catch below handles it.
                            String timeOfPrayerText =  new PrayerTime(context).getCustomPrayerTimes().get(azanIndex-11).getPrayerTimeText();
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // receiver's context. The screen's message has the time appended in
                            // parentheses, while the service gets the bare message.
                            Intent azanScreen = new Intent(context, AzanActivityNew.class)
                                        .putExtra("prayerName", prayername)
                                        .putExtra("azanMessage", message + "( " + timeOfPrayerText + " )")
                                        .putExtra("azanTime",timeOfPrayerText )
                                    .putExtra("azanIndex", intent.getExtras().getInt(Constants.prayerIndex))
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                // The azan settings' "show the azan screen" box.
                                if (SharedManager.newInstance().getBoolean(Constants.enableAzan, true))
                                    context.startActivity(azanScreen);

                                Intent azanService = new Intent(context, AzanServiceAndroid10.class)
                                        .putExtra("prayerName", prayername)
                                        .putExtra("azanMessage", message)
                                        .putExtra("azanTimeText",timeOfPrayerText)
                                        .putExtra("azanIndex", intent.getExtras().getInt(Constants.prayerIndex));

                                // The azan service follows the same foreground-start rule as the
                                // location service above.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    context.startForegroundService(azanService);
                                } else {
                                    context.startService(azanService);
                                }


                            }catch (Exception e){
                                // A failure here is only reported as the analytics event errorAzan
                                // with name "Show Azan"; no retry or fallback notification
                                // follows.
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                Bundle params = new Bundle();
                                params.putString("name", "Show Azan");
                                firebaseAnalytics.logEvent("errorAzan", params);

                            }

                        }
                    }
                }


            } else if (intent.getExtras().containsKey(Constants.alarmBeforePrayer)) {
                // Only 11–16 set a reminder text. Any other value leaves message holding whatever
                // it held before.
                switch (intent.getExtras().getInt(Constants.alarmBeforePrayer)) {
                    case 11:
                        message = context.getString(R.string.fajar_soon);

                        break;
                    case 12:
                        message = context.getString(R.string.sunrize_soon);
                        break;
                    case 13:
                        message = context.getString(R.string.zuhr_soon);
                        break;
                    case 14:
                        message = context.getString(R.string.asr_soon);
                        break;
                    case 15:
                        message = context.getString(R.string.maghrib_soon);

                        break;
                    case 16:
                        message = context.getString(R.string.isha_soon);

                        break;
                }


                // The reminder is always posted with the before-azan type; showNotification
                // decides whether it plays a tone.
                showNotification("" + message, getIntentOfNotification(), NotificationUtils.beforAzanType);
            }


            // Runs for every broadcast with extras, whichever of the two branches above was taken.
            if (intent.getExtras().containsKey(Constants.enableSilent)) {
                switch (intent.getExtras().getInt(Constants.enableSilent)) {
                    case 111:
                        GeneralUtils.setPhoneGeneralAudio(context);
                        break;
                    case 110:
                        GeneralUtils.setPhoneSilent(context);
                        myAlarmManager.normalMobileAfterSilent();
                        break;
                }
            }


        }


    }


    /**
     * Posts under notification id 1, so each call replaces the previous notification from this
     * receiver. FLAG_CANCEL_CURRENT with request code 0 voids the earlier PendingIntent, so only
     * the newest tap target stays valid. FLAG_IMMUTABLE is required for PendingIntents when
     * targeting Android 12 or later.
     */
    public void showNotification(String message, Intent intent, int type) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notif = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Used whenever no rule below picks another channel, including every call before Android
        // O, where channels don't exist.
        String channelId = "default_id";


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are created before one is picked, because from Android O a notification
            // posted to a channel id that doesn't exist is not shown.
            NotificationUtils.createNotificationChannel(context);
            if (type == NotificationUtils.beforAzanType && SharedManager.newInstance().getBoolean(Constants.enableAlarmBeforeAzan, true)) {
                // ToneBeforeAzanId defaults to 2. A value of 1 selects the cached Salaty channel
                // (default "salaty"), 2 selects the before-azan channel (default "salaty_new"),
                // and any other value keeps "default_id".
                if (SharedManager.newInstance().getInt(Constants.ToneBeforeAzanId, 2) == 1) {
                    channelId = SharedManager.newInstance().getCashValue(Constants.SalatyChannleId, "salaty");
                } else {
                    if (SharedManager.newInstance().getInt(Constants.ToneBeforeAzanId, 2) == 2) {
                        channelId = SharedManager.newInstance().getCashValue(Constants.BeforeAzanChannleId, "salaty_new");
                    }
                }
            } else if (type == NotificationUtils.azanType && SharedManager.newInstance().getBoolean(Constants.enablePrifeAzan, false)) {
                channelId = "prief_azan";
            }
        }
        Log.d("TAG", "showNotification: " + channelId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setSmallIcon(getNotifiLogo());

        // Before Android O, the sound is set on the notification itself from raw resources,
        // mirroring the channel choice made above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (type == NotificationUtils.beforAzanType && SharedManager.newInstance().getBoolean(Constants.enableAlarmBeforeAzan, true)) {
                if (SharedManager.newInstance().getInt(Constants.ToneBeforeAzanId, 2) == 1) {
                    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/salaty"));
                } else {
                    if (SharedManager.newInstance().getInt(Constants.ToneBeforeAzanId, 2) == 2) {
                        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/before_azan"));
                    }
                }
            } else if (type == NotificationUtils.azanType && SharedManager.newInstance().getBoolean(Constants.enablePrifeAzan, false)) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/azan5"));
            }
        }


        Log.d("myTag", "showNotification:  " + type);
        notif.notify(1, builder.build());
    }


    /**
     * Uses logo_noti only above API 21, so Lollipop itself still gets the plain logo.
     */
    int getNotifiLogo() {
        int notificationLogo = R.drawable.logo;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            notificationLogo = R.drawable.logo_noti;
        }

        return notificationLogo;
    }

    /**
     * 11, 13, 14, 15 and 16 open the prayer azkar, 12 opens the morning azkar and 17 the evening
     * azkar; anything else opens HomeActivity.
     */
    Intent getIntentOfNotification() {
        Intent intent;
        if (notificationIndex == 11 || notificationIndex == 13 || notificationIndex == 14 || notificationIndex == 16 || notificationIndex == 15) {
            intent = new Intent(context, AzkarActivity.class).putExtra("azkarType", "prayerAzkarKey");
        } else if (notificationIndex == 12) {
            intent = new Intent(context, AzkarActivity.class).putExtra("azkarType", "amAzkarKey");
        } else if (notificationIndex == 17) {
            intent = new Intent(context, AzkarActivity.class).putExtra("azkarType", "pmAzkarKey");
        } else {
            intent = new Intent(context, HomeActivity.class);

        }


        return intent;
    }

    /**
     * Each prayer's switch defaults to on, and any index outside 11–16 returns true.
     */
    boolean isAzanEnabled(int index) {
        boolean value = true;
        switch (index) {
            case 11:
                value = SharedManager.newInstance().getBoolean(Constants.enableAzanFajr, true);
                break;
            case 12:
                value = SharedManager.newInstance().getBoolean(Constants.enableAzanSunrize, true);

                break;
            case 13:
                value = SharedManager.newInstance().getBoolean(Constants.enableAzanZuhr, true);

                break;
            case 14:
                value = SharedManager.newInstance().getBoolean(Constants.enableAzanAsr, true);

                break;
            case 15:
                value = SharedManager.newInstance().getBoolean(Constants.enableAzanMaghribe, true);

                break;
            case 16:
                value = SharedManager.newInstance().getBoolean(Constants.enableAzanIsha, true);

                break;


        }


        return value;
    }


}
