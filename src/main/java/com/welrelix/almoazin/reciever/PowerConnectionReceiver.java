/*
 * Handles each broadcast it receives, whatever its action, in four steps. It resets the azan alarm
 * (cancel, then start), writes a debug log line, shows a short toast and sends a
 * "PowerConnectionReceiver" analytics event. The alarm is rescheduled before the toast and the
 * event, so both happen only after startAlarmForAzan returns.
 */
package com.welrelix.almoazin.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welrelix.almoazin.azan.calculatePrayerTimes.MyAlarmManager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PowerConnectionReceiver extends BroadcastReceiver {

    /**
     * Both fields are replaced on every onReceive and sendLog call, so nothing carries over
     * between broadcasts.
     */
    MyAlarmManager myAlarmManager;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onReceive(Context context, Intent intent) {
        myAlarmManager = MyAlarmManager.newInstance(context);
        myAlarmManager.cancelAlarm(context);
        myAlarmManager.startAlarmForAzan();

        Log.d("myTag", "onReceive: PowerConnectionReceiver");
        Toast.makeText(context, "PowerConnectionReceiver", Toast.LENGTH_SHORT).show();

        sendLog(context);

    }

    /**
     * Gets the FirebaseAnalytics instance for this context, keeps it in mFirebaseAnalytics, and
     * logs one event whose bundle holds a single fixed string under one key.
     */
    void sendLog(Context context) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);


        Bundle bundle = new Bundle();
        bundle.putString("andoidversion", "azkarName");
        mFirebaseAnalytics.logEvent("PowerConnectionReceiver", bundle);
    }
}
