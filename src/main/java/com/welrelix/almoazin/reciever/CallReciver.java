/*
 * Handles phone-state broadcasts. It re-arms the azan alarms, stops the azan service when the user
 * chose to stop the azan on calls, and opens the splash screen when the phone rings with a number
 * present.
 */
package com.welrelix.almoazin.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welrelix.almoazin.azan.calculatePrayerTimes.MyAlarmManager;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.service.AzanServiceAndroid10;
import com.welrelix.almoazin.ui.splash.SplashActivity;
import com.welrelix.almoazin.util.Constants;

public class CallReciver extends BroadcastReceiver {
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Log.d("TAG", "onReceive: CallReciver");
        MyAlarmManager myAlarmManager = MyAlarmManager.newInstance(context);
        myAlarmManager.cancelAlarm(context);
        myAlarmManager.startAlarmForAzan();
        // The literal key "state" is the value of TelephonyManager.EXTRA_STATE.
        String state = intent.getStringExtra("state");
        if (SharedManager.newInstance().getBoolean(Constants.enableStopAzanWhenRecieveCall, false)) {
            context.stopService(new Intent(context, AzanServiceAndroid10.class).putExtra("action","cancel"));
        }

        // Only the ringing state with a non-null incoming number opens the splash screen, and
        // NEW_TASK is needed to start an activity from a receiver.
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) && intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null) {
            Intent splashScreen = new Intent(context, SplashActivity.class);
            splashScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(splashScreen);
        }
    }


}
