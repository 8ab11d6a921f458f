/*
 * Handles Firebase Cloud Messaging. A new token is cached in shared preferences. Each incoming
 * message first resets the azan alarm, then reads its data map to set the notification mode, the
 * Egypt summer-time preference and an optional post id. When an image URL is present, the image is
 * loaded with Glide on the current thread and the notification is built from the listener
 * callbacks; otherwise it is built at once. validateNotification gates on the show_noti field set
 * earlier in onMessageReceived, and showNotification posts either a tap-to-open notification or a
 * full-screen one. After the data is handled, a RESTARTFOREGROUND_ACTION broadcast goes to
 * AppReciever.
 */
package com.welrelix.almoazin.reciever.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.calculatePrayerTimes.MyAlarmManager;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.reciever.AppReciever;
import com.welrelix.almoazin.ui.splash.SplashActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.NotificationUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class MessageReceiverService extends FirebaseMessagingService {
    /**
     * Mode from the last message that had a show_noti key: "true", "full" or "false". It is null
     * until such a message arrives. A message without the key reuses whatever an earlier message
     * on this instance left here.
     */
    String show_noti;
    /**
     * True only when show_noti is "full"; it is passed to showNotification as its fullScreen flag.
     */
    boolean isFullScreenNotification = false;
    /**
     * Zero means no post. It is set again on every message, so a value never leaks from one push
     * to the next.
     */
    int  postId=0;

    /**
     * Caches the token passed in under Constants.FirebaseToken, then asks for the current token,
     * whose success callback does nothing.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        if (token != null) {
            SharedManager.newInstance().CashValue(Constants.FirebaseToken, token);
        }

        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        MyAlarmManager myAlarmManager = MyAlarmManager.newInstance(this);
        myAlarmManager.cancelAlarm(this);
        myAlarmManager.startAlarmForAzan();

        Log.d("myTag", "onMessageReceived: ");
        if (remoteMessage.getData() != null) {

            // A show_noti value other than "true", "full" or "false", such as "yes", matches no
            // branch and leaves both fields as they were.
            if (remoteMessage.getData().containsKey("show_noti")) {
                //false is disable
                // true is enable
                //full is enable full screen
                if (!remoteMessage.getData().get("show_noti").equals("false")) {
                    if (remoteMessage.getData().get("show_noti").equals("true")) {
                        isFullScreenNotification = false;
                        show_noti = "true";
                    } else if (remoteMessage.getData().get("show_noti").equals("full")) {
                        isFullScreenNotification = true;
                        show_noti = "full";
                    }
                } else {
                    show_noti = "false";
                    isFullScreenNotification = false;
                }

            }

            // The preference is changed only when the device time zone id is "Africa/Cairo". Any
            // value other than "false", such as "true" or "1", enables summer time. An exception
            // is swallowed, so a failed read leaves the preference unchanged.
            if (remoteMessage.getData().containsKey("summerTime")) {
                try {
                    TimeZone tz = Calendar.getInstance().getTimeZone();
                    String id = tz.getID();
                    // check if time zone is Egypt
                    if (id.equals("Africa/Cairo")) {
                        if (remoteMessage.getData().get("summerTime").equals("false")) {
                            SharedManager.newInstance().setBoolean(Constants.enableSummerTime, false);
                        } else {
                            SharedManager.newInstance().setBoolean(Constants.enableSummerTime, true);
                        }
                    }
                } catch (Exception e) {
                }
            }


            // A missing key or an empty string gives 0. Otherwise the text is parsed, so "42"
            // becomes 42, which later becomes the extra and the PendingIntent request code.
            if (remoteMessage.getData().containsKey("postId")
                    && !remoteMessage.getData().get("postId").equals("")) {
                postId = Integer.parseInt(remoteMessage.getData().get("postId"));
            } else {
                postId=0;
            }

            if (remoteMessage.getData().containsKey("image_url_n")) {
                try {
                    // submit().get() blocks until Glide finishes. Both callbacks call
                    // validateNotification, so a failed image still gives a text-only notification
                    // with a null bitmap. Returning false lets Glide carry on with its normal
                    // handling, and an exception from get() is swallowed.
                    Glide.with(this)
                            .asBitmap()
                            .load(remoteMessage.getData().get("image_url_n"))
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    validateNotification(
                                            remoteMessage.getData().get("title"),
                                            remoteMessage.getData().get("body"),
                                            isFullScreenNotification,
                                            null,postId);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    validateNotification(
                                            remoteMessage.getData().get("title"),
                                            remoteMessage.getData().get("body"),
                                            isFullScreenNotification,
                                            resource,postId);
                                    return false;
                                }
                            })
                            .submit()
                            .get();

                } catch (Exception ex) {
                }
            } else {
                // With no image key, the notification is built right away without a picture.
                validateNotification(
                        remoteMessage.getData().get("title"),
                        remoteMessage.getData().get("body"),
                        isFullScreenNotification,
                        null,postId);
            }


        }

        // Sent after the data handling, whether or not a notification was shown.
        Intent intent = new Intent(this, AppReciever.class);
        intent.setAction(Constants.RESTARTFOREGROUND_ACTION);
        sendBroadcast(intent);
    }

    /**
     * Reads the show_noti field, not the showFullScreen argument: null or "false" drops the
     * notification, while "true" and "full" both show it.
     */
    public void validateNotification(String title, String message, boolean showFullScreen, Bitmap bitmap,int postId) {
        if (show_noti != null) {
            if (show_noti.equals("true") || show_noti.equals("full")) {
                showNotification(title, message, showFullScreen, bitmap,postId);
            }
        }
    }

    public void showNotification(String title, String message, boolean fullScreen,Bitmap bitmap,int postId) {

        // The postId extra is added only for a real post, so SplashActivity gets no postId for
        // pushes without one.
        Intent openAppIntent = new Intent(MessageReceiverService.this, SplashActivity.class);
        if (postId!=0){
            openAppIntent.putExtra("postId",postId);
        }
        // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK makes
        // SplashActivity start a fresh task.
        openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code is the post id, so each post's notification keeps its own
        // PendingIntent. Pushes without a post (0) share request code 0 with the full-screen
        // builders below, and the latest call overwrites that one's extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(MessageReceiverService.this,
                        postId, openAppIntent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8 (O); the builder below posts to the
        // "fChannel" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.createNotificationChannel(getApplicationContext());
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(MessageReceiverService.this, "fChannel")
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(true)
                .setSmallIcon(getNotifiLogo());

        // setStyle replaces the BigTextStyle set above, so a notification with a picture shows the
        // image rather than the expanded text.
        if (bitmap != null) {
            notification.setLargeIcon(bitmap);
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            notification.setStyle(bigPictureStyle.bigPicture(bitmap));
        }

        Random rand = new Random();
        // nextInt(501) gives 0..500, so randomId falls in 500..1000 inclusive.
        int randomId = rand.nextInt(501) + 500;
        // Full-screen notifications always use id 1, so a new one replaces the last. Normal ones
        // take randomId and usually stack, though two equal draws replace each other.
        int notificationId = 1;

        // The full-screen path sets no content intent and passes no postId. Opening the app goes
        // through the full-screen intent or the action button.
        if (fullScreen) {

            // From Android 14 the full-screen intent is attached only when canUseFullScreenIntent
            // allows it. Otherwise only the open-app action is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

                if (notificationManager.canUseFullScreenIntent()) {
                    notification.setFullScreenIntent(buildFullScreenPendingIntent(), true)
                            .addAction(R.drawable.ic_launcher_background, getString(R.string.open_app),
                                    buildOpenAppPendingIntent());
                } else {
                    notification.addAction(R.drawable.ic_launcher_background,
                            getString(R.string.open_app),
                            buildOpenAppPendingIntent());
                }
            } else {
                // Below Android 14 the full-screen intent is attached with no permission check.
                notification.setFullScreenIntent(buildFullScreenPendingIntent(), true)
                        .addAction(R.drawable.ic_launcher_background, getString(R.string.open_app),
                                buildOpenAppPendingIntent());
            }
        } else {
            notification.setContentIntent(pendingIntent);
            notificationId = randomId;
        }

        // notificationId is 1 for full-screen notifications and randomId for normal ones.
        notificationManager.notify(notificationId, notification.build());

    }


    /**
     * Opens SplashActivity with full_screen=true. buildOpenAppPendingIntent builds an identical
     * intent.
     */
    private PendingIntent buildFullScreenPendingIntent() {
        Intent fullscreenIntent = new Intent(MessageReceiverService.this, SplashActivity.class);
        fullscreenIntent.putExtra("full_screen", true);
        fullscreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);


        return PendingIntent.getActivity(
                MessageReceiverService.this,
                0,
                fullscreenIntent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Used for the open-app action in every full-screen branch, including the one where
     * full-screen intents are not allowed.
     */
    private PendingIntent buildOpenAppPendingIntent() {
        Intent fullscreenIntent = new Intent(MessageReceiverService.this, SplashActivity.class);
        fullscreenIntent.putExtra("full_screen", true);
        fullscreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return PendingIntent.getActivity(
                MessageReceiverService.this,
                0,
                fullscreenIntent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * LOLLIPOP is API 21, so API 22 and above get logo_noti, and API 21 and below get logo.
     */
    int getNotifiLogo() {
        int icon;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.logo_noti;
        } else {
            icon = R.drawable.logo;
        }

        return icon;
    }
}
