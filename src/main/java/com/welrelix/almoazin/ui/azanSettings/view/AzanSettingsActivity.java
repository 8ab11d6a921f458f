/*
 * A settings screen for how and when the call to prayer plays. On creation it restores every
 * checkbox, the volume bar and the sound labels from SharedManager, then writes each toggle back
 * as the user changes it, asking for runtime permissions or special platform access where a
 * setting needs them. A presenter supplies the list of azan files and runs downloads, reporting
 * back through the AzanSettingsView callbacks, which feed the sound-selection dialog and a
 * progress dialog. One MediaPlayer field is shared by the preview button and playOnlineAzan and is
 * released in onDestroy. A download that waits for a permission is resumed from the stored
 * azanFile once the grant arrives.
 */
package com.welrelix.almoazin.ui.azanSettings.view;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.CursorLoader;
import androidx.viewpager.widget.ViewPager;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.AzanFile;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.service.OngoingPrayerTimeService;
import com.welrelix.almoazin.ui.azanSettings.changeBeforeAzanTone.ChangeBeforeAzanToneActivity;
import com.welrelix.almoazin.ui.azanSettings.persenter.AzanSettingsPersenter;
import com.welrelix.almoazin.ui.azanSettings.selectAzanAudioFromStorage.SelectAzanAudioFromStorageActivity;
import com.welrelix.almoazin.ui.azanSettings.view.advancedPrayerAzanSettings.PrayerSettingsFragment;
import com.welrelix.almoazin.ui.azanSettings.view.advancedPrayerAzanSettings.PrayerSettingsPagerAdapter;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.customView.DownloadDialog;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity is its own click, check-change and permission-result listener, so onClick and
 * onCheckedChanged tell their sources apart by switching on the view id.
 */
public class AzanSettingsActivity extends BaseActivity implements AzanSettingsView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {
    /**
     * Each box mirrors one boolean preference; initViews loads its state, and onCheckedChanged is
     * the only place that saves it.
     */
    CheckBox mEnablePrifeAzanBox, mStopAzanWihkeysBox,mShowAzanBox, mSummerTimeBox, mDoaaAfterAzanBox, mAlarmBeforePrayerBox, mStopAzanWhenCallingBox, mNotificationNextPrayerBox;
    CheckBox mSilentAfterAzanBox;
    LinearLayout linSoundOfElfajarTV,linSountOtherPrayer;
    TextView toneBeforeAzanTV,mSoundOfElfajarTV,mSoundOtherPrayerTV;
    Toolbar toolbar;
    TabLayout filiterTabLayout;
    ViewPager prayerSettingsPager;
    ImageView trySoundIcon,imEditBeforeAzanTone;
    /**
     * The entity of the latest downloadAzan call, kept so the permission callbacks can restart
     * that same download once access is granted.
     */
    AzanFileEntity azanFile;
    LinearLayout linAlamrsAndAlarms;
    File AzanFileInternal;
    /**
     * Assigned in onCreate only after initViews, which is safe because the boxes are given their
     * saved states before their listeners are attached, so no check callback can reach it while it
     * is still null.
     */
    NotificationManager notificationManager;
    /**
     * Built on the first click of either sound row and then reused for both; each click resets its
     * azan type and its label callback.
     */
    SelectSoundAzanDialog selectSoundAzanDialog;
    /** The sound dialog, on this screen or on a prayer's tab, whose download runs. */
    SelectSoundAzanDialog askingDialog;
    FirebaseStorage storage;
    StorageReference storageRef;
    PrayerSettingsPagerAdapter prayerSettingsPagerAdapter;
    DownloadDialog downloadDialog;
    AppCompatSeekBar mSoundBar;
    /**
     * The single player used by the preview button and by playOnlineAzan, so the preview button
     * pauses or resumes whatever sound was started last.
     */
    MediaPlayer player;
    AzanSettingsPersenter azanSettingsPersenter;
    /**
     * Null until the presenter calls onLoadAzanFiles; onClick passes it to the dialog as it is,
     * even before it arrives.
     */
    List<AzanFileEntity> azanFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_azan_settings);
        APP.context=this;
        initViews();
         storage = FirebaseStorage.getInstance();
         storageRef = storage.getReference();
       azanSettingsPersenter=new AzanSettingsPersenter(this);
       // Both lists are asked for at once; onLoadAzanFiles keeps the latest list and pushes it to
       // the dialog if the dialog already exists.
       azanSettingsPersenter.getListAzanFiles();
       azanSettingsPersenter.loadAzanFilesOnline();
       notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
       // The tabs are built last, once the views and the presenter are ready.
       initPager();
    }
    void initViews(){
        mEnablePrifeAzanBox=findViewById(R.id.mEnablePrifeAzanBox);
        mSummerTimeBox=findViewById(R.id.mSummerTimeBox);
        mSoundOtherPrayerTV=findViewById(R.id.mSoundOtherPrayerTV);
        mSoundOfElfajarTV=findViewById(R.id.mSoundOfElfajarTV);
        linSoundOfElfajarTV =findViewById(R.id.linSoundOfElfajarTV);
        linSountOtherPrayer=findViewById(R.id.linSountOtherPrayer);
        filiterTabLayout=findViewById(R.id.filiterTabLayout);
        prayerSettingsPager =findViewById(R.id.prayerSettingsPager);
        linAlamrsAndAlarms =findViewById(R.id.linAlamrsAndAlarms);
        mShowAzanBox=findViewById(R.id.mShowAzanBox);
        mNotificationNextPrayerBox=findViewById(R.id.mNotificationNextPrayerBox);
        mAlarmBeforePrayerBox=findViewById(R.id.mAlarmBeforePrayerBox);
        mSilentAfterAzanBox=findViewById(R.id.mSilentAfterAzanBox);
        mStopAzanWihkeysBox =findViewById(R.id.mStopAzanWihkeysBox);
        mDoaaAfterAzanBox =findViewById(R.id.mDoaaAfterAzanBox);
        mStopAzanWhenCallingBox=findViewById(R.id.mStopAzanWhenCallingBox);
        mSoundBar=findViewById(R.id.mSoundBar);
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        trySoundIcon=findViewById(R.id.trySoundIcon);
        imEditBeforeAzanTone=findViewById(R.id.imEditBeforeAzanTone);
        toneBeforeAzanTV=findViewById(R.id.toneBeforeAzanTV);
        // Falls back to a built-in title when no before-azan tone name has been cached;
        // onActivityResult repeats this read after the tone screen returns.
        toneBeforeAzanTV.setText(SharedManager.newInstance().getCashValue(Constants.ToneBeforeAzanName,"نغمة اقترب موعد الاذان"));
        // Default 80 until the user first releases the bar; the key must match the one written in
        // onStopTrackingTouch.
        mSoundBar.setProgress(SharedManager.newInstance().getInt("currentVoulum",80));
        mNotificationNextPrayerBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enableNextPrayer,true));
        mSilentAfterAzanBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enableSilent,false));
        mStopAzanWihkeysBox.setChecked(SharedManager.newInstance().getBoolean(Constants.fastStopAzan,false));
        mStopAzanWhenCallingBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enableStopAzanWhenRecieveCall,false));
        mDoaaAfterAzanBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enableDoaaAfterAzan,false));
        mShowAzanBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enableAzan,true));
        mAlarmBeforePrayerBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enableAlarmBeforeAzan,true));
        mSummerTimeBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enableSummerTime,false));
        // Every box is given its saved state before any listener is attached, so restoring it
        // saves nothing and starts no service or permission prompt.
        mEnablePrifeAzanBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enablePrifeAzan,false));

        linSountOtherPrayer.setOnClickListener(this);
        linSoundOfElfajarTV.setOnClickListener(this);
        mShowAzanBox.setOnCheckedChangeListener(this);
        mNotificationNextPrayerBox.setOnCheckedChangeListener(this);
        mAlarmBeforePrayerBox.setOnCheckedChangeListener(this);
        mSilentAfterAzanBox.setOnCheckedChangeListener(this);
        mStopAzanWihkeysBox.setOnCheckedChangeListener(this);
        mStopAzanWhenCallingBox.setOnCheckedChangeListener(this);
        mDoaaAfterAzanBox.setOnCheckedChangeListener(this);
        mSummerTimeBox.setOnCheckedChangeListener(this);
        mEnablePrifeAzanBox.setOnCheckedChangeListener(this);
        // Fills both sound labels from the stored azan choices.
        updateView();
        imEditBeforeAzanTone.setOnClickListener(view -> {
            // Request code 103 makes onActivityResult reload the tone label when this screen
            // returns.
            startActivityForResult(new Intent(this, ChangeBeforeAzanToneActivity.class),103);
        });
        linAlamrsAndAlarms.setOnClickListener(view -> {
            AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // Exact-alarm access is a separate special permission only from Android 12 (S), so
            // older devices just get a notice that it does not apply.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ) {
                Toast.makeText(this, "هذه الخاصية لا تهم جهازك", Toast.LENGTH_SHORT).show();
            }else {
                // On Android 12 and above the settings page opens either way; when access is
                // already granted a notice is shown first.
                if(alarmMgr.canScheduleExactAlarms()){
                    Toast.makeText(this, "الخاصية مفعلة",Toast.LENGTH_SHORT).show();
                }
                Intent intent=new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse( "package:" + getPackageName()));
                startActivity(intent);
            }
        });
        // Only the release of the bar acts, so the value is saved and applied to the player once
        // per drag rather than on every step.
        mSoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedManager.newInstance().setInt("currentVoulum",seekBar.getProgress());
                // logarithmic mapping of the 0..100 progress to a player volume
                int maxVolume = 100;
                // Logarithmic curve over the 0..99 range: progress 0 gives log(100)/log(100) = 1,
                // so 0.0; progress 90 gives 1 - log(10)/log(100) = 0.5; progress 80 gives 1 -
                // log(20)/log(100) ≈ 0.35; progress 99 gives 1 - 0 = 1.0, and 100 the same.
                float finalVolume = (float) (1 - (Math.log(Math.max(1, maxVolume - mSoundBar.getProgress())) / Math.log(maxVolume)));
                if (player != null)
                    player.setVolume(finalVolume, finalVolume);

            }
        });
        // Preview toggle: the first press creates a player for a bundled Fajr recording, later
        // presses pause or resume the current player, and the icon shows pause while sound plays.
        trySoundIcon.setOnClickListener(view -> {
            int maxVolume = 100;
            // The same curve as the bar's release handler, so the preview starts at the saved
            // level instead of full volume.
            float finalVolume = (float) (1 - (Math.log(Math.max(1, maxVolume - mSoundBar.getProgress())) / Math.log(maxVolume)));
            if(player==null){
                // MediaPlayer.create returns an already prepared player, so start can follow at
                // once without a prepare listener.
                player=MediaPlayer.create(this,R.raw.mekka2_fajr);
                player.start();
                player.setVolume(finalVolume, finalVolume);
                trySoundIcon.setImageResource(R.drawable.baseline_pause_black_24);
            }else {
                if(!player.isPlaying()){
                    player.start();
                    player.setVolume(finalVolume, finalVolume);
                    trySoundIcon.setImageResource(R.drawable.baseline_pause_black_24);
                }else {
                    player.pause();
                    trySoundIcon.setImageResource(R.drawable.baseline_play_arrow_black_24);
                }
            }
        });
    }
    /**
     * One PrayerSettingsFragment per daily prayer, from dawn to night, in tab order; each learns
     * which prayer it edits from its "position" argument.
     */
    void initPager(){
        filiterTabLayout=findViewById(R.id.filiterTabLayout);
        prayerSettingsPager =findViewById(R.id.prayerSettingsPager);
        prayerSettingsPagerAdapter =new PrayerSettingsPagerAdapter(getSupportFragmentManager());
        prayerSettingsPagerAdapter.addFragment(new PrayerSettingsFragment(),"الفجر");
        prayerSettingsPagerAdapter.addFragment(new PrayerSettingsFragment(),"الظهر");
        prayerSettingsPagerAdapter.addFragment(new PrayerSettingsFragment(),"العصر");
        prayerSettingsPagerAdapter.addFragment(new PrayerSettingsFragment(),"المغرب");
        prayerSettingsPagerAdapter.addFragment(new PrayerSettingsFragment(),"العشاء");
        // The bound of 5 must match the number of addFragment calls above, since position i is set
        // on getItem(i).
        for (int i = 0; i < 5; i++) {
            Bundle args = new Bundle();
            args.putInt("position", i);
            prayerSettingsPagerAdapter.getItem(i).setArguments(args);
        }

        // Arguments are set before the adapter is attached, while the fragments are not yet added
        // to the fragment manager.
        prayerSettingsPager.setAdapter(prayerSettingsPagerAdapter);
        filiterTabLayout.setupWithViewPager(prayerSettingsPager);
    }
    @Override
    public void onLoadAzanFiles(List<AzanFileEntity> azanFiles) {
       // Kept so that a dialog created later by onClick also gets the list.
       this.azanFiles=azanFiles;
       if(selectSoundAzanDialog!=null) selectSoundAzanDialog.updateRV(azanFiles);
    }

    @Override
    public void onSuccesDownload(AzanFileEntity azanFile) {
        Toast.makeText(this, "تم حفظ الملف", Toast.LENGTH_SHORT).show();
        // Hides the progress dialog before the asking dialog is told, so the finished file is
        // selected with no progress overlay on top.
        if(downloadDialog!=null) downloadDialog.dismiss();
        // The dialog that asked for the download selects the finished file.
        if(askingDialog!=null) askingDialog.azanFiledDownloaded(azanFile);
    }

    @Override
    public void updateDownloadProgress(int perscent) {
        // Progress is dropped when no download dialog has been created yet.
        if(downloadDialog!=null) downloadDialog.setProgress(perscent);
    }

    @Override
    public void cancelDownload() {
        // Only the progress dialog is closed; askingDialog is not told about a cancelled download.
        if(downloadDialog!=null) downloadDialog.dismiss();
    }
    @Override
    public void onClick(View view) {
        // Both sound rows share this handler: the dialog is created once, refreshed with the
        // current list and shown, then aimed at the row that was clicked.
        if(selectSoundAzanDialog==null){
            selectSoundAzanDialog =new SelectSoundAzanDialog(this);
            selectSoundAzanDialog.setOnAzanSelectedFromDialog(new SelectSoundAzanDialog.OnAzanSelectedFromDialog() {
                @Override
                public void onAzanSelected(AzanFile azanFile) {

                }

                @Override
                public void onAzanDonaloadClicked(AzanFileEntity azanFile) {
                    // The dialog is passed along so that onSuccesDownload routes the finished file
                    // back to it.
                    downloadAzan(azanFile, selectSoundAzanDialog);
                }
            });
         }
        selectSoundAzanDialog.updateRV(azanFiles);
        selectSoundAzanDialog.show();
        switch (view.getId()){
            case R.id.linSoundOfElfajarTV:
                // These type strings are the same SharedManager keys that updateView reads, so a
                // stored choice shows up in the row label.
                selectSoundAzanDialog.setAzanType("fajrAzanName");
                selectSoundAzanDialog.setOnGetStringFromDialog(text -> mSoundOfElfajarTV.setText(text));
            break;
            case R.id.linSountOtherPrayer:
                selectSoundAzanDialog.setAzanType("allPrayerAzanName");
                selectSoundAzanDialog.setOnGetStringFromDialog(text -> mSoundOtherPrayerTV.setText(text));
            break;
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()){
            case R.id.mShowAzanBox:
                // Saved whatever the overlay state; on Android M and above, without overlay
                // permission, a dialog offers to open the overlay settings page, and its cancel
                // button does nothing.
                SharedManager.newInstance().setBoolean(Constants.enableAzan,isChecked);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        GeneralUtils.show2OptionsDialoge(this, "يرجي تفعيل الظهور فوق التطبيقات . لتشغيل الاذان", (dialogInterface, i) -> {
                            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(myIntent, 0);
                        }, (dialogInterface, i) -> {
                        },  "موافق","الغاء");
                    }
                }
            break;
            case R.id.mNotificationNextPrayerBox:
                Log.d("myTag", "onCheckedChanged: "+isChecked);
                SharedManager.newInstance().setBoolean(Constants.enableNextPrayer,isChecked);
                // Checking starts the ongoing service, using startForegroundService on Android O
                // and above, where the platform requires that call for a service meant to run in
                // the foreground.
                if(isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this, OngoingPrayerTimeService.class));
                    } else {
                        startService(new Intent(this, OngoingPrayerTimeService.class));
                    }
                }else {
                    // Unchecking cancels notification 5 and starts the service again with a "stop"
                    // extra rather than calling stopService.
                    NotificationManager notificationManager =(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(5);
                    Intent intent=new Intent(this,OngoingPrayerTimeService.class).putExtra("stop",true);
                    startService(intent);
                }
            break;
            case R.id.mAlarmBeforePrayerBox:
                SharedManager.newInstance().setBoolean(Constants.enableAlarmBeforeAzan,isChecked);
            break;
            case R.id.mDoaaAfterAzanBox:
                SharedManager.newInstance().setBoolean(Constants.enableDoaaAfterAzan,isChecked);
            break;
            case R.id.mEnablePrifeAzanBox:
                SharedManager.newInstance().setBoolean(Constants.enablePrifeAzan,isChecked);
            break;
            case R.id.mSilentAfterAzanBox:
               // Turning silence on from Android M needs Do Not Disturb access; without it nothing
               // is saved here, the settings page opens with code 101, and onActivityResult saves
               // the outcome.
               if(isChecked){
                  if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                   if (!notificationManager.isNotificationPolicyAccessGranted()) {
                       Toast.makeText(this, "اسمح للتطبيق ان يتحكم في صوت الهاتف", Toast.LENGTH_SHORT).show();
                       Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                       startActivityForResult(intent,101);
                   } else {
                       SharedManager.newInstance().setBoolean(Constants.enableSilent,isChecked);
                   }
                  }else {
                      SharedManager.newInstance().setBoolean(Constants.enableSilent,isChecked);
                  }
               }else {
                   // Turning silence off needs no access and is always saved.
                   SharedManager.newInstance().setBoolean(Constants.enableSilent,isChecked);
               }

            break;
            case R.id.mStopAzanWihkeysBox:
                SharedManager.newInstance().setBoolean(Constants.fastStopAzan,isChecked);
            break;
            case R.id.mStopAzanWhenCallingBox:
                // Checking only asks for phone-state permission; the preference is set to true
                // only in onRequestPermissionsResult, while unchecking saves false directly.
                if(isChecked) {
                    String[] perms = {Manifest.permission.READ_PHONE_STATE};
                    GeneralUtils.permissionGrantArr(this, perms, READ_PHONE_STATE_CODE);
                } else {
                    SharedManager.newInstance().setBoolean(Constants.enableStopAzanWhenRecieveCall, false);
                }
            break;
            case R.id.mSummerTimeBox:
                SharedManager.newInstance().setBoolean(Constants.enableSummerTime,isChecked);
            break;
        }
    }
    /**
     * Codes 0 and 1 play bundled raw files. Any other code plays by name, either from the local
     * download folder or by streaming from Firebase Storage. Any current player is paused first,
     * and released when the new one replaces it.
     */
    public void playOnlineAzan(String azanName,int code,boolean downloaded){
        // Pausing first stops the old sound straight away, even on the streaming path where the
        // new player exists only after the URL arrives.
        if(player!=null) player.pause();
        if(code==0||code==1){
            try {
                if(player!=null) player.release();
                if(code==0){
                    player = MediaPlayer.create(AzanSettingsActivity.this, R.raw.azan_elafasy);
                }else {
                    player = MediaPlayer.create(AzanSettingsActivity.this, R.raw.azan_fajar_elafasy);
                }
                // A prepared player from create can be started immediately.
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            if(downloaded){
                // Local files are expected at <external files dir>/Abdullah/AzanFiles/<azanName>.
                String path = this.getExternalFilesDir(null).toString() + "/Abdullah/AzanFiles/"+azanName;
                File file=new File(path);
                Log.d("storage", path+" "+file.length()+" "+file.exists());
                // The old player is released only here, after the new source is chosen, matching
                // the rule in the method comment.
                if(player!=null) player.release();
                player = new MediaPlayer();
                try {
                    player.setDataSource(this, Uri.parse(path));
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (player != null) {
                                player.start();
                            }
                        }
                    });
                    // Preparation runs off the calling thread; the listener above starts playback
                    // once the file is ready.
                    player.prepareAsync();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                Log.d("myTag", "playOnlineAzan: "+azanName);
                // The download URL is fetched asynchronously from "azanFiles/<azanName>", so
                // another player may have been created before onSuccess runs. That one is released
                // before the field is replaced.
                FirebaseStorage.getInstance().getReference().child("azanFiles/" + azanName).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        try {
                            if (player != null) {
                                player.release();
                            }
                            player = new MediaPlayer();
                            // Streaming uses the music stream, so the phone's media volume applies
                            // to it.
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            player.setDataSource(AzanSettingsActivity.this, uri);
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    if (player != null) {
                                        player.start();
                                    }
                                }
                            });
                            // Asynchronous preparation avoids blocking while the remote file
                            // buffers; playback starts in the listener.
                            player.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }
    /**
     * Pauses without releasing, so the preview button can resume the same player from where it
     * stopped.
     */
    public void pauseOnlineAzan() {
        if (player != null) {
            player.pause();
        }
    }
    /**
     * A null stored entity means no sound was chosen for that slot, so a built-in default label is
     * shown; otherwise the trimmed stored name is shown.
     */
    public void updateView(){
        AzanFileEntity fajrAzanFile= SharedManager.newInstance().getObject("fajrAzanName", AzanFileEntity.class);
        if(fajrAzanFile==null){
            mSoundOfElfajarTV.setText("أذان الفجر - مشاري راشد");
        }else {
            mSoundOfElfajarTV.setText(fajrAzanFile.getName().trim());
        }
        AzanFileEntity otherPrayersAzanFile= SharedManager.newInstance().getObject("allPrayerAzanName", AzanFileEntity.class);
        if(otherPrayersAzanFile==null){
            mSoundOtherPrayerTV.setText("أذان مشاري راشد.mp3");
        }else {
            mSoundOtherPrayerTV.setText(otherPrayersAzanFile.getName().trim());
        }
    }

    /**
     * A download that a sound dialog asks for; its success is reported to that dialog.
     */
    public void downloadAzan(AzanFileEntity azanFileEntity, SelectSoundAzanDialog askingDialog){
        // Remembered before the download starts so that onSuccesDownload can find the dialog that
        // asked.
        this.askingDialog=askingDialog;
        downloadAzan(azanFileEntity);
    }

    public void downloadAzan(AzanFileEntity azanFileEntity){
        // Stored first because, when a permission must be asked for, onPermissionsGranted restarts
        // the download from this field.
        this.azanFile=azanFileEntity;
        String[] permssion;
        // Android 13 (TIRAMISU) replaced broad storage reads with media-specific permissions, so
        // audio access is asked for there and READ_EXTERNAL_STORAGE below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permssion = new String[]{Manifest.permission.READ_MEDIA_AUDIO};
        }else {
            permssion=new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        // With access granted the download starts only when online; without it the request uses
        // code 99, which comes back through EasyPermissions to onPermissionsGranted.
        if(EasyPermissions.hasPermissions(AzanSettingsActivity.this, permssion[0])){
            if(GeneralUtils.isOnline(this)){
                Toast.makeText(this, "جاري تحميل الملف", Toast.LENGTH_SHORT).show();
                // The dialog and its cancel listener are created once; the title is updated for
                // each new file.
                if(downloadDialog==null){
                    downloadDialog=new DownloadDialog(this);
                    downloadDialog.setOnCancelDownloadListener(() -> {
                        azanSettingsPersenter.cancelDownload();
                    });
                }
                downloadDialog.setTitleDialog(azanFileEntity.getName());
                downloadDialog.show();
                azanSettingsPersenter.downloadAzan(azanFileEntity);
            }
        }else {
            EasyPermissions.requestPermissions(this,"من فضلك اسمح للتطبيق الوصول لمساحة تحزين الهاتف " +
                            " لكي يحفظ ملفات الاذان.",
                    99, permssion[0]);
        }
        // This check sits outside the permission branches, so the no-connection notice shows
        // whenever the device is offline.
        if(!GeneralUtils.isOnline(this)){
            Toast.makeText(this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so no playback outlives the screen.
        if(player!=null) player.release();
        super.onDestroy();
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
     /**
      * Shared between the call-stop toggle's request and the branch in onRequestPermissionsResult
      * that reads its answer.
      */
     int READ_PHONE_STATE_CODE=100;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("TAG", "onRequestPermissionsResult: "+requestCode);

        // Only code 99 goes to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        if (requestCode == 99) EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Code 10 restarts the pending download once audio access is held; code 16 opens the
            // storage picker for the dialog's current azan type.
            if (GeneralUtils.checkPermission(this, Manifest.permission.READ_MEDIA_AUDIO) && requestCode == 10) {
                downloadAzan(azanFile);
            } else if(GeneralUtils.checkPermission(this, Manifest.permission.READ_MEDIA_AUDIO) &&
                    requestCode == 16){
                if(selectSoundAzanDialog!=null && selectSoundAzanDialog.getAzanType()!=null){
                    Intent intent=new Intent(AzanSettingsActivity.this,SelectAzanAudioFromStorageActivity.class)
                            .putExtra("azanType",selectSoundAzanDialog.getAzanType());
                    // Request code 105 makes onActivityResult refresh the sound labels after a
                    // file is picked from storage.
                    startActivityForResult(intent, 105);
                    // The dialog is closed because the choice continues on the picker screen.
                    selectSoundAzanDialog.dismiss();
                }
            }
        }else {
            // Below Android 13 the same two codes are checked against READ_EXTERNAL_STORAGE.
            if (GeneralUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && requestCode == 10) {
                downloadAzan(azanFile);
            } else if(requestCode == 16){
                if(GeneralUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        requestCode == 16){
                    if(selectSoundAzanDialog!=null && selectSoundAzanDialog.getAzanType()!=null){
                        Intent intent=new Intent(AzanSettingsActivity.this,SelectAzanAudioFromStorageActivity.class)
                                .putExtra("azanType",selectSoundAzanDialog.getAzanType());
                        startActivityForResult(intent, 105);
                        selectSoundAzanDialog.dismiss();
                    }
                }
            }
        }
        // The call-stop preference is written only if the box is still checked when this result
        // arrives, and is on only when the phone-state permission was given.
        if(requestCode==READ_PHONE_STATE_CODE&&mStopAzanWhenCallingBox.isChecked()){
            SharedManager.newInstance().setBoolean(Constants.enableStopAzanWhenRecieveCall,grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 returns from the tone editor, 105 from the storage picker and 101 from the Do Not
        // Disturb access page.
        if(requestCode==103){
            toneBeforeAzanTV.setText(SharedManager.newInstance().getCashValue(Constants.ToneBeforeAzanName,"نغمة اقترب موعد الاذان"));
        }else if(requestCode==105){
            updateView();
        }else if(requestCode==101){
            // Back from the Do Not Disturb access page: silence is saved once access is granted.
            SharedManager.newInstance().setBoolean(Constants.enableSilent,notificationManager.isNotificationPolicyAccessGranted());
        }
    }
    /**
     * Resolves a media content Uri to a file-system path by reading the DATA column of the first
     * row; loadInBackground runs the query on the calling thread.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Audio.Media.DATA };
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index =
                cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if(requestCode==99){
            downloadAzan(azanFile);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("اذن تخزين الملفات")
                    .setRationale("من فضلك اسمح للتطبيق تخزين الملفات علي الجهاز")
                    .build()
                    .show();
        }
    }
}
