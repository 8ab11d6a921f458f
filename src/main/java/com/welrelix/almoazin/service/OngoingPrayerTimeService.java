/*
 * Keeps an ongoing foreground notification under id 5 that shows the next prayer's name and the
 * time left until it. A start without a true stop extra rebuilds the notification, and a
 * main-thread Handler loop then refreshes it every minute. Each refresh computes a fresh
 * PrayerTime and fills a custom RemoteViews layout. On task removal and on destroy, the loop is
 * cancelled and a restart broadcast is sent to AppReciever.
 */
package com.welrelix.almoazin.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.reciever.AppReciever;
import com.welrelix.almoazin.ui.splash.SplashActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.NotificationUtils;

import java.util.Timer;
import java.util.TimerTask;

public class OngoingPrayerTimeService extends Service {

    /**
     * 60 s, the interval of the refresh runnable.
     */
    public static long SERVICE_TASK_REPEAT_MILI=60000;
    RemoteViews remoteNotification,contentViewBig;
    Notification notification;
    MyTask mtask;
    Timer timer;
    PrayerTime prayerTime;
    Handler handler;
    PendingIntent pendingIntent;

    /**
     * Keeps its value between starts. A start with stop=true sets it, a start with stop=false
     * clears it, and a start without the extra leaves it as it was.
     */
    boolean stopService =false;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Goes foreground as soon as the service is created; a failure is printed and the
            // service keeps running.
            showOngongNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras()!=null) {
            if (intent.getExtras().containsKey("stop")) {
                // Any stop extra, true or false, leaves the foreground and asks the service to
                // stop. Only true also skips the refresh below.
                stopService =intent.getExtras().getBoolean("stop");
                try {
                    stopForeground(true);
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (!stopService){
            prayerTime = new PrayerTime(this);
            try {
                showOngongNotification();
                // The Handler binds to the main looper. The first refresh comes after 1 s, then
                // the runnable repeats every 60 s. A loop left from an earlier start is removed
                // first, so only one runs.
                if (handler!=null)
                    handler.removeCallbacks(runnable);
                handler =new Handler();
                handler.postDelayed(runnable,1000);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("mytag", "onDestroy: ");

        if(handler!=null&&runnable!=null)
            handler.removeCallbacks(runnable);

        // An explicit broadcast to AppReciever with the restart action is sent whenever the task
        // is removed.
        Intent restart = new Intent(this, AppReciever.class);
        restart.setAction(Constants.RESTARTFOREGROUND_ACTION);
        sendBroadcast(restart);

        super.onTaskRemoved(rootIntent);
    }


    @Override
    public void onDestroy() {
       Log.d("mytag", "onDestroy: ");

       // Runs on every destroy, including one that follows a stop extra, so the restart broadcast
       // is sent then too.
       if(handler!=null&&runnable!=null)
           handler.removeCallbacks(runnable);

        Intent restart = new Intent(this, AppReciever.class);
        restart.setAction(Constants.RESTARTFOREGROUND_ACTION);
        sendBroadcast(restart);

        super.onDestroy();
    }

    /**
     * Rebuilds the notification and then reposts itself on the same handler, so the loop runs
     * until removeCallbacks is called.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
                showOngongNotification();

            if (handler!=null&&runnable!=null)
                handler.postDelayed(this,SERVICE_TASK_REPEAT_MILI);
        }
    };

    /**
     * Builds a new PrayerTime on each call, so the next prayer and the time left are computed
     * afresh. One RemoteViews serves as both the collapsed and the expanded view. Request code 0
     * with FLAG_UPDATE_CURRENT reuses one SplashActivity PendingIntent.
     */
    public void showOngongNotification() {

        PrayerTime prayerTime=new PrayerTime(this);
        Intent intent = new Intent(this, SplashActivity.class);

        RemoteViews customBigView = new RemoteViews(getPackageName(), R.layout.onong_next_prayer);
        customBigView.setTextViewText(R.id.tv_remineTime, NotificationUtils.getRemindTimeToPrayer(prayerTime.getNextPrayer().getTime()) + "");
        customBigView.setTextViewText(R.id.tv_nextPrayer, prayerTime.getNextPrayer().getName() + "");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        String channelId="";
        // The channel is created on every refresh with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            channelId= createChannelNotification();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification =new NotificationCompat.Builder(this,channelId)
                .setSmallIcon(R.drawable.logo_noti)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent)
                .setContentTitle("المؤذن")
                .setCustomContentView(customBigView)
                .setCustomBigContentView(customBigView)
                .setOngoing(true)
                .build();



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (notification!=null){
                // From API 34 startForeground gets the special-use service type.
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                startForeground(5,notification);
                else
                    startForeground(5,notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            }
        }
        else
        {
                notificationManager.notify(5, notification);
        }

    }


     /**
      * Creates the next_prayer11 channel at default importance with no sound, so the
      * minute-by-minute rebuilds are silent; content is private on the lock screen. Below API 26
      * only the id is returned.
      */
     String createChannelNotification(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String channelId="next_prayer11";
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId,
                    "next_prayer_notification",
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);


            return channelId;
        }
        else {
            return "next_prayer11";
        }
    }
    /**
     * When scheduled on a Timer, runs one notification rebuild on the timer's thread.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {

                showOngongNotification();

        }
    }
}
