/*
 * Plays the azan for one prayer inside a foreground service, then optionally the doaa, then
 * closes. onCreate goes foreground at once with a general notification under id 1, so no extras
 * are needed for that step. onStartCommand then takes one of two paths. With a prayerName extra it
 * stores the prayer data in fields, starts the player and replaces the id 1 notification with the
 * azan one. With an action extra of cancel it calls closeAzan. Both the player's completion
 * callbacks and onDestroy end in closeAzan, which reads the same fields.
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
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azanPage.view.AzanActivityNew;
import com.welrelix.almoazin.ui.azkar.view.AzkarActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.NotificationUtils;
import com.welrelix.almoazin.util.mediaUtils.AzanMediaPlayer;

import java.util.Random;

/**
 * Foreground service that plays the azan for one prayer and shows an ongoing notification with a
 * close action. The ongoing notification uses id 1 and the after-azan one id 2, so removing the
 * first with the foreground state leaves the second.
 */
public class AzanServiceAndroid10 extends Service {

        /**
         * Null until a start with prayerName. After that it holds the message with the time in
         * brackets; for example, message "X" and time "12:30" become "X ( 12:30 )".
         */
        String azanMessage;
        String prayerName="";
        String azanTimeText="";
        int azanIndex=0;
        Notification notification;

        /**
         * Stays null until createChannelNotification runs once; after that,
         * createChannelNotification returns the cached id without touching any channel.
         */
        String channleId;
        AzanMediaPlayer azanMediaPlayer;
@Override
public IBinder onBind(Intent intent) {
        return null;
        }

@Override
public void onCreate() {
            super.onCreate();
            try{

                // The notification comes from NotificationUtils. When it is null, onCreate neither
                // starts the foreground state nor posts anything, and any exception here is
                // swallowed.
                Notification generalNotification=NotificationUtils.getGeneralNotification(this);
                if (generalNotification!=null)
                {
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                        if (generalNotification!=null){
                            // From API 34 the media playback service type is passed along with the
                            // notification.
                            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                                startForeground(1,generalNotification,ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                            else
                                startForeground(1,generalNotification);
                        }

                    }
                    else {
                        // Below API 26 there is no foreground call here; id 1 is only posted as a
                        // plain notification.
                        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(1,generalNotification);

                    }
                }
            }catch (Exception e){
            }
        }

@Override
public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d("myTag", "onStartCommand: ");
        // A null intent, as after a sticky restart, or an intent without extras changes nothing
        // and keeps the service sticky.
        if(intent==null||intent.getExtras()==null)
        return START_STICKY;

        // prayerName is checked before action, so an intent that carries both takes the play path.
        if(intent.getExtras().containsKey("prayerName")) {
        prayerName = intent.getExtras().getString("prayerName");
        azanMessage = intent.getExtras().getString("azanMessage");
        azanIndex = intent.getExtras().getInt("azanIndex");
        azanTimeText = intent.getExtras().getString("azanTimeText");
        // A missing time extra is concatenated by Java as the text null.
        azanMessage+=" ( "+azanTimeText+" )";
            Log.d("myTag", "onStartCommand: "+prayerName);

            // Each play start creates a new player and keeps it in the field that closeAzan
            // destroys.
            azanMediaPlayer=new AzanMediaPlayer(this);
            azanMediaPlayer.playAzan(azanIndex);
            azanMediaPlayer.setOnCompletedListener(new AzanMediaPlayer.OnCompletedListener() {
                @Override
                public void onCompleted() {

                    // The preference is read when the azan ends, not when it starts, so a change
                    // made during playback takes effect.
                    boolean enableDoaaAfterAzan= SharedManager.newInstance().getBoolean(Constants.enableDoaaAfterAzan,false);
                    if (enableDoaaAfterAzan)
                        azanMediaPlayer.startDoaaAfterAzan();
                    else
                        closeAzan();
                }

                @Override
                public void onDoaaCompleted() {
                    // Fires only after startDoaaAfterAzan, so the doaa path closes too.
                    closeAzan();
                }
            });

            // Calls startForeground again with id 1, which swaps the general notification for the
            // azan one with its close action.
            showOngongNotification(azanMessage);

    }
        else if (intent.getExtras().containsKey("action"))
        {
              String azanAction= intent.getExtras().getString("action");
            Log.d("myTag", "onStartCommand: "+azanAction);
              // Only the value cancel acts; any other action value is ignored and the service
              // keeps running.
              if (azanAction.equals("cancel"))
              {
                      closeAzan();
              }

        }
        return START_STICKY;
        }
@Override
public void onDestroy() {
        // A close from cancel or from completion calls stopSelf, and the system then calls
        // onDestroy, which runs closeAzan again. That second run posts the id 2 notification once
        // more with the same message.
        closeAzan();
        super.onDestroy();
        }
        void closeAzan(){

            // Posts, under id 2, a notification that opens the prayer azkar screen; it stays when
            // stopForeground below removes the ongoing one (id 1).
            showNotificationAfterEndAzan(azanMessage);

            // Null when no play start has happened yet, for example when the service is destroyed
            // after only onCreate.
            if (azanMediaPlayer!=null)
                azanMediaPlayer.destory();
            Notification generalNotification=NotificationUtils.getGeneralNotification(this);
            // Passing true removes the id 1 notification together with the foreground state.
            stopForeground(true);
            stopSelf();


        }


    /**
     * Uses the channel id default_id, which this method does not create. Request code 0 with
     * FLAG_UPDATE_CURRENT means each call rewrites the extras of the same azkar PendingIntent.
     */
    void showNotificationAfterEndAzan(String message) {
        Intent azkarIntent = new Intent(this, AzkarActivity.class).putExtra("azkarType", "prayerAzkarKey");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, azkarIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId="default_id" ;
        Log.d("TAG", "showNotification: "+channelId);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this,channelId)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.logo_noti);
        notificationManager.notify(2, notification.build());
    }

        public void showOngongNotification(String message) {

        // The close action starts this same service with action=cancel, and onStartCommand handles
        // it. Request code 1 keeps this PendingIntent apart from the activity ones, which use 0.
        Intent cancelIntent=new Intent(this,AzanServiceAndroid10.class).putExtra("action","cancel");
        PendingIntent cacelPintent=PendingIntent.getService(this,1
                ,cancelIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
             NotificationCompat.Action actionCancle=new NotificationCompat.Action
                (R.drawable.ic_cancel_black_24dp,getString(R.string.closeAzan),cacelPintent);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 26 the empty channel id is ignored by the builder.
        String channelId="";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            channelId= createChannelNotification();

            final NotificationCompat.Builder notification = new NotificationCompat.Builder(this,channelId)
                .setSmallIcon(R.drawable.logo_noti)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(buildPendingIntent())
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(Notification.DEFAULT_ALL)
                .setOngoing(true)
                 .addAction(R.drawable.ic_cancel_black_24dp,getString(R.string.closeAzan),cacelPintent);


        // From API 34 the full-screen intent is added only when the app is allowed to use one;
        // otherwise the notification is shown without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            if (notificationManager.canUseFullScreenIntent())
                notification.setFullScreenIntent(buildPendingIntent(), true);
        }
        else
        {
            notification.setFullScreenIntent(buildPendingIntent(), true);
        }

        // Kept in a field for the startForeground or notify call below.
        this.notification = notification.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (this.notification!=null){
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                startForeground(1,this.notification,ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                else
                    startForeground(1,this.notification);
            }

        } else {
            notificationManager.notify(1, this.notification);
        }



    }


    /**
     * Returns the cached channel id, which defaults to azan_android_10. If the user has disabled
     * that channel, it is deleted and a new id with a random suffix from 500 to 1000 is created
     * and saved. For example, a disabled azan_android_10 can become azan_android_10_734, and later
     * runs start from that saved id.
     */
    String createChannelNotification(){

            String channel_id = SharedManager.newInstance().getCashValue(Constants.AzanChannleIdFromAndroid10, "azan_android_10");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // the channel is set up once per service instance
                if (channleId!=null)
                    return channel_id;

                // nextInt(501) yields 0 to 500, and adding 500 gives 500 to 1000.
                int randomNumer = new Random().nextInt(501) + 500;
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (!NotificationUtils.isNotificationChannelEnabled(this, channel_id)) {
                    notificationManager.deleteNotificationChannel(channel_id);
                    channel_id = channel_id + "_" + randomNumer;
                }
                channleId = channel_id;

                NotificationChannel channel = new NotificationChannel(channel_id, "azan_android10", NotificationManager.IMPORTANCE_HIGH);
                channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                // The id is saved before the channel is created, so the next instance reads the
                // possibly suffixed id.
                SharedManager.newInstance().CashValue(Constants.AzanChannleIdFromAndroid10, channel_id);
                notificationManager.createNotificationChannel(channel);
            }

        return channel_id;
        }
    /**
     * Carries the current prayer fields to AzanActivityNew. Request code 0 with
     * FLAG_UPDATE_CURRENT makes every call update one shared PendingIntent, which is used for both
     * the content and full-screen intents. CLEAR_TASK with NEW_TASK opens the activity as the only
     * one in a fresh task.
     */
    private PendingIntent buildPendingIntent() {
        Intent intent = new Intent(this, AzanActivityNew.class)
                .putExtra("prayerName",prayerName)
                .putExtra("azanMessage",azanMessage)
                .putExtra("azanTime",azanTimeText)
                .putExtra("azanIndex",azanIndex);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
      return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
