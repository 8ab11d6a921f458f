/*
 * Runs a background job that, when its extras carry a prayer name, opens AzanActivityNew for most
 * index values, then posts a notification and broadcasts to AppReciever. scheduleJob queues a job
 * with no extras, so a run it creates keeps the defaults: empty strings and index 0, which skips
 * the activity.
 */
package com.welrelix.almoazin.util.alarming;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.reciever.AppReciever;
import com.welrelix.almoazin.ui.azanPage.view.AzanActivityNew;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

public class DemoSyncJob extends Job {

    /**
     * Serves as both the log tag and the job tag that DemoJobCreator matches on.
     */
    public static final String TAG = "job_demo_tag";


    @Override
    @NonNull
    protected Result onRunJob(@NonNull Params params) {
        Log.d(TAG, "onRunJob: " + params.getId());
        String prayerName = "";
        String azanMessage = "";
        int azanIndex = 0;

        if (params.getExtras() != null) {
            // The three values are read only when prayerName is present; otherwise the index stays
            // 0 and both strings stay empty.
            if (params.getExtras().containsKey("prayerName")) {

                azanIndex = params.getExtras().getInt("azanIndex", 0);
                prayerName = params.getExtras().getString("prayerName", "");
                azanMessage = params.getExtras().getString("azanMessage", "");
            }

            // Index 0, 12 or 17 skips the screen; index 5, for example, launches it. NEW_TASK is
            // needed because the job context is not an Activity.
            if (azanIndex != 0 && azanIndex != 12 && azanIndex != 17)
                getContext().startActivity(new Intent(getContext(), AzanActivityNew.class).putExtra("prayerName",prayerName)
                        .putExtra("azanMessage",azanMessage).putExtra("azanIndex",azanIndex)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        }
        // Runs even without extras, so the notification can have an empty title and text.
        showNotification(prayerName, azanMessage);
        Intent intent = new Intent(getContext(), AppReciever.class);
        getContext().sendBroadcast(intent);
        return Job.Result.SUCCESS;
    }


    public static void scheduleJob() {

        // The job may run any time from 30 to 40 seconds after scheduling; the library picks the
        // moment.
        new JobRequest.Builder(DemoSyncJob.TAG)
                .setExecutionWindow(30_000L, 40_000L)
                .build()
                .schedule();

    }

    // to show the notification
    private void showNotification(String name, String text) {

        NotificationManager manger = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "task_channel";

            String channelName = "task_name";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            // Called on every run; creating a channel whose id already exists does not add a
            // second one.
            manger.createNotificationChannel(channel);
        }
        // The channel id must match the one created above, or on Android O and later the
        // notification is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "task_channel")
                .setContentTitle(name)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher);

        // The fixed id 1 makes each run replace the previous notification rather than add another.
        manger.notify(1, builder.build());

    }

}
