/*
 * On each broadcast it receives, whatever its action, stores the context in APP.context and then
 * resets the azan alarm by calling cancelAlarm and then startAlarmForAzan on a new MyAlarmManager.
 */
package com.welrelix.almoazin.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.azan.calculatePrayerTimes.MyAlarmManager;

public class CompletedRebootReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        APP.context = context;
        MyAlarmManager myAlarmManager = MyAlarmManager.newInstance(context);
        myAlarmManager.cancelAlarm(context);
        myAlarmManager.startAlarmForAzan();

    }
}
