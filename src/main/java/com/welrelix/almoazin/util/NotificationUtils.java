/*
 * Static notification helpers for this app. createNotificationChannel registers channels on API
 * 26+, and for three channels with stored ids it persists the id, replacing a channel the user has
 * disabled with a freshly suffixed id. showMediaPlayerNotification builds the ongoing player
 * notification whose buttons send "action" extras to PlayerMediaService. It keeps the builder in a
 * static field so later calls only patch the text and the play/pause button. Other helpers build
 * ongoing general notifications, post simple one-off notifications and format the time left until
 * a prayer. The static notification field holds whatever notification the most recent builder
 * method produced.
 */
package com.welrelix.almoazin.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.service.PlayerMediaService;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class NotificationUtils {
    public static final int beforAzanType =1;
    public static final int azanType =2;
    public static final int sunrizeOrSetType =3;
    /**
     * Id used to post the media notification below API 26; passing it to removeOngoginNotification
     * cancels it.
     */
    public static final int ongoningId =100;
    public static Notification notification;
    /**
     * Built on the first media-player call and reused afterwards, so the title, channel and button
     * order are fixed at that first call.
     */
    public static NotificationCompat.Builder builder;



    /**
     * On Android, re-creating an existing channel id only updates its name and description, not
     * its sound or importance. Moving to a new id is therefore the only way this code can restore
     * a channel that was switched off.
     */
    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


            /*Prespary Chnnlel*/
            NotificationChannel channelPrayer=new NotificationChannel("prief_azan","prief_azan", NotificationManager.IMPORTANCE_HIGH);
            channelPrayer.enableLights(true);
            channelPrayer.setLightColor(Color.WHITE);
            channelPrayer.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            AudioAttributes att = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + "raw/azan5");
            new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            channelPrayer.setSound(uri, att);
            notificationManager.createNotificationChannel(channelPrayer);

            /* New Channel Default*/
            NotificationChannel newNotifiChannel=new NotificationChannel("default_id","default_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(newNotifiChannel);

            /*fchannel*/
            NotificationChannel fchanel=new NotificationChannel("fChannel","fChannel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(fchanel);


            // nextInt(501) yields 0 to 500, so the suffix is 500 to 1000 inclusive. One suffix is
            // shared by all three channels renamed in this call.
            int randomSuffix=new Random().nextInt((1000-500)+1)+500;    //1000->(500-1000)
            String salatyChannelID= SharedManager.newInstance().getCashValue(Constants.SalatyChannleId,"salaty");

            //check for disabled or deleete
            boolean enabled=isNotificationChannelEnabled(context,salatyChannelID);
            // A missing channel counts as enabled, so the first run keeps "salaty". If the user
            // disables it, the next run deletes it and uses, for example, "salaty_742"; disabling
            // that one again leads to "salaty_742_613".
            if (!enabled){
                notificationManager.deleteNotificationChannel(salatyChannelID);
                salatyChannelID=salatyChannelID+"_"+randomSuffix;

            }
            /* Salaty Channel*/
            NotificationChannel salatyChannel=new NotificationChannel(salatyChannelID,"salaty_", NotificationManager.IMPORTANCE_HIGH);
            salatyChannel.enableLights(true);
            salatyChannel.setLightColor(Color.WHITE);
            salatyChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            salatyChannel.setSound(Uri.parse("android.resource://"+context.getPackageName()+"/raw/salaty"), att);
            // The possibly new id is persisted so the next run checks and recreates the same
            // channel.
            SharedManager.newInstance().CashValue(Constants.SalatyChannleId,salatyChannelID);
            notificationManager.createNotificationChannel(salatyChannel);

            /* beforAzamChannel Channel*/
            String beforAzanChannelID= SharedManager.newInstance().getCashValue(Constants.BeforeAzanChannleId,"salaty_new");

            //check for disabled or deleete
            boolean beforeAzanChanGoodState=isNotificationChannelEnabled(context,beforAzanChannelID);
            // Same disable-and-rename rule as the salaty channel, applied to the before-azan id.
            if (!beforeAzanChanGoodState){
                notificationManager.deleteNotificationChannel(beforAzanChannelID);
                beforAzanChannelID=beforAzanChannelID+"_"+randomSuffix;

            }

            NotificationChannel beforAzanChannel=new NotificationChannel(beforAzanChannelID,"salaty_new", NotificationManager.IMPORTANCE_HIGH);
            beforAzanChannel.enableLights(true);
            beforAzanChannel.setLightColor(Color.WHITE);
            beforAzanChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            beforAzanChannel.setSound(Uri.parse("android.resource://"+context.getPackageName()+"/raw/before_azan"), att);
            SharedManager.newInstance().CashValue(Constants.BeforeAzanChannleId,beforAzanChannelID);

            notificationManager.createNotificationChannel(beforAzanChannel);

            /*general chanel*/

            NotificationChannel generalchanel=new NotificationChannel("general_channel","general_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(generalchanel);









/*Salaty Android*/

            String azanChannelIdFromAndroid10= SharedManager.newInstance().getCashValue(Constants.AzanChannleIdFromAndroid10,"azan_android_10");
            //check for disabled or deleete
            boolean azanChannelGoood_state=isNotificationChannelEnabled(context,azanChannelIdFromAndroid10);
            if (!azanChannelGoood_state){
                notificationManager.deleteNotificationChannel(azanChannelIdFromAndroid10);
                azanChannelIdFromAndroid10=azanChannelIdFromAndroid10+"_"+randomSuffix;

            }

            // Unlike the two channels above, no custom sound or light is set here; the
            // notification content is shown in full on the lock screen.
            NotificationChannel azanChannel_fromAndroid10=new NotificationChannel(azanChannelIdFromAndroid10,"azan_android10", NotificationManager.IMPORTANCE_HIGH);
            azanChannel_fromAndroid10.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            SharedManager.newInstance().CashValue(Constants.AzanChannleIdFromAndroid10,azanChannelIdFromAndroid10);
            notificationManager.createNotificationChannel(azanChannel_fromAndroid10);

        }
    }

    /**
     * @return true  channel is enabled or channel is null
     * @param context
     * @param channelId id of channel
     */
    public static boolean isNotificationChannelEnabled(Context context,String channelId){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!TextUtils.isEmpty(channelId)) {
                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                if(channel == null) {
                    return true;
                } else {
                    return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;

                }
            }
            return false;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * Notification id 1 is also used by showAzanNotification, so each call replaces whichever of
     * the two was posted last.
     */
    public static void showNotification(String title,String message) {
        NotificationManager notificationManager =
                (NotificationManager)APP.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId="task_channel";
        String channelName="task_name";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(APP.getApp(), channelId )
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(1, notification);
    }
    public static Notification showMediaPlayerNotification(Context context,String noti_body_txt,boolean isPlaying){
        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent next_intent=new Intent(context, PlayerMediaService.class)
                .putExtra("action","next");
        Intent play_intent=new Intent(context, PlayerMediaService.class)
                .putExtra("action","play");
        Intent previous_intent=new Intent(context, PlayerMediaService.class)
                .putExtra("action","previous");
        Intent cancelIntent=new Intent(context, PlayerMediaService.class)
                .putExtra("action","cancel");
        // The four intents differ only in extras, which PendingIntent matching ignores, so
        // distinct request codes 1 to 4 keep them as separate PendingIntents. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one.
        PendingIntent next_pd = PendingIntent.getService(context, 1,next_intent, PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent play_pd=PendingIntent.getService(context, 2,play_intent, PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent prev_pd=PendingIntent.getService(context, 3,previous_intent, PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent cancel_pd=PendingIntent.getService(context, 4,cancelIntent, PendingIntent.FLAG_MUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);




        NotificationCompat.Action next_act=new NotificationCompat.Action(R.drawable.ic_skip_next_black_24dp,"next",next_pd);
        NotificationCompat.Action play_act=new NotificationCompat.Action(
                R.drawable.baseline_pause_black_24,
                "play",play_pd);
        NotificationCompat.Action prev_act=new NotificationCompat.Action(R.drawable.ic_skip_previous_black_24dp,"previous",prev_pd);
        NotificationCompat.Action cancel_act=new NotificationCompat.Action(R.drawable.ic_cancel_black_24dp,"cancel",cancel_pd);



        // The first build adds actions in the order previous, play, next, cancel, which puts play
        // at index 1 for the else branch. This first build always uses the pause icon whatever
        // isPlaying is.
        if (builder==null){
            androidx.media.app.NotificationCompat.MediaStyle mediaStyle=
                    new androidx.media.app.NotificationCompat.MediaStyle();

            Log.d("myTag", "showMediaPlayerNotification: build notifification");
            builder=new NotificationCompat.Builder(context,PlayerMediaService.MEDIA_CHANNEL_ID)
                    .setContentTitle("القران الكريم")
                    .setContentText("سورة "+noti_body_txt)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(getNotifiLogo())
                    .setOngoing(true)
                    .setStyle(mediaStyle)

                    .addAction(prev_act)
                    .addAction(play_act)
                    .addAction(next_act)
                    .addAction(cancel_act);
            notification=builder.build();
        }else {
            // Only the body text changes; the title and channel stay as first built.
            builder.setContentText("سورة "+noti_body_txt);
            notification=builder.build();
            Notification.Action action=new Notification.Action(isPlaying?R.drawable.baseline_pause_black_24:R.drawable.baseline_play_arrow_black_24,
                    "play",play_pd);
            Log.d("myTag", "showMediaPlayerNotification: +19 api");
            // The swap is made on the built notification's array, not on the builder, so every
            // call rebuilds and then patches index 1 again. Example: isPlaying false puts the
            // play-arrow icon there.
            notification.actions[1]=action;
        }



        Log.d("myTag", "showMediaPlayerNotification: ");
        // Below API 26 the notification is posted here and null is returned; on API 26+ it is
        // returned unposted for the caller to post.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationManager.notify(ongoningId, notification);
            return null;
        }
        return notification;
    }
  /**
   * Builds an ongoing notification with empty text on "general_channel", which
   * createNotificationChannel registers. It overwrites the static notification and returns null
   * below API 26.
   */
  public static Notification getGeneralNotification(Context context ){
        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent next_intent=new Intent(context, PlayerMediaService.class)
                .putExtra("action","next");

      notification=new NotificationCompat.Builder(context,"general_channel")
              .setContentTitle("المؤذن")
              .setContentText("")
              .setPriority(NotificationCompat.PRIORITY_HIGH)
              .setSmallIcon(getNotifiLogo())
              .setOngoing(true)

              .build();


        Log.d("myTag", "showMediaPlayerNotification: ");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        return notification;
  }
  /**
   * Same as getGeneralNotification but on the given channel; on API 26+ that channel must already
   * be registered for the notification to be shown once posted.
   */
  public static Notification getGeneralNotificationByChannel(Context context,String channelID ){
      NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      Intent next_intent=new Intent(context, PlayerMediaService.class)
              .putExtra("action","next");

      notification=new NotificationCompat.Builder(context,channelID)
              .setContentTitle("المؤذن")
              .setContentText("")
              .setPriority(NotificationCompat.PRIORITY_HIGH)
              .setSmallIcon(getNotifiLogo())
              .setOngoing(true)

              .build();


      Log.d("myTag", "showMediaPlayerNotification: ");
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
          return null;
      }
      return notification;
  }


    public static int getNotifiLogo(){
        // Strictly greater than LOLLIPOP, so API 22 and up get logo_noti and API 21 and below get
        // logo.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)return R.drawable.logo_noti;
        else return R.drawable.logo;
    }
    public static void removeOngoginNotification(Context context,int id){
        NotificationManager  manager=( NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);

    }

    public static String getRemindTimeToPrayer(long timeInMillis) {
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        Date prayer_time_object=calendar.getTime();

        Date now_time_object=Calendar.getInstance().getTime();
        long diffInMillies=prayer_time_object.getTime()-now_time_object.getTime();
        // Integer division truncates at each step. Example: a prayer 2 h 5 min 30 s ahead gives
        // 7530000 ms, 7530 s, 125 min, hours 2 and minutes 5, returned as "02:05". Hours are not
        // wrapped at 24.
        long diffInSec=diffInMillies/1000;

        long diffInMin=diffInSec/60;
        long hours=diffInMin/60;
        long minutes=diffInMin-(hours*60);
        String hour_string=hours+"";
        String minutes_string=minutes+"";
        if (minutes<10)minutes_string="0"+minutes_string;
        if (hours<10)hour_string="0"+hour_string;



        return hour_string+":"+minutes_string;
    }

    public static void showAzanNotification(String title, String message, int type) {
        NotificationManager notificationManager =
                (NotificationManager) APP.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        String fajarChannelId = "azan_fajar";
        String salatChannelId = "azan_salat";
        String channelId = salatChannelId;
        // Only type 11 selects the fajar channel; every other value, including the type constants
        // above, uses the salat channel.
        if (type == 11) channelId = fajarChannelId;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(APP.getApp(), channelId)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.ic_launcher);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(1, notification);
    }
}
