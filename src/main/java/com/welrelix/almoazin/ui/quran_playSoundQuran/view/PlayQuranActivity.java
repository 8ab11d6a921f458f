/*
 * Shows one reciter's suras, downloads each through the presenter and plays downloaded ones
 * through PlayerMediaService. Control moves by intents and broadcasts. playSura starts the service
 * with the sura's details. The player buttons and seek bar send Broadcast_Mange_Audio broadcasts.
 * Broadcasts matching PlayerMediaService.Broadcast_Listen_To_Service come back to
 * PlayerMediaListener, which refreshes the player panel. Download progress and completion arrive
 * through the PlaySoundView callbacks; these drive a DownloadDialog built on first use and save
 * the downloaded flags. Playing, downloading and saving all rely on the reader parsed in onCreate.
 */
package com.welrelix.almoazin.ui.quran_playSoundQuran.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Reader;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.service.MediaPlayerService;
import com.welrelix.almoazin.service.PlayerMediaService;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.customView.DownloadDialog;
import com.welrelix.almoazin.ui.quran_playSoundQuran.persenter.PlaySoundPersenter;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PlayQuranActivity extends BaseActivity implements PlaySoundView, EasyPermissions.PermissionCallbacks {
    /**
     * Action shared by every control broadcast this screen sends; the next, play/pause and
     * previous buttons and the seek bar are told apart only by their extras.
     */
    public static final String Broadcast_Mange_Audio = "com.example.audioplayer.PlayNewAudio";

    Toolbar toolbar;
    ConstraintLayout mPlayerLayout;

    RecyclerView mSuraRV;
    RoundedImageView imReader;
    TextView suraNameTV, counterTime;
    SeekBar seekBar;
    ImageView mPreviousIV, mNextIV, mPlayIV;
    SeekBar soundSeekBar;
    SoundSuraRVAdater soundSuraRVAdater;
    List<Sura> suras;

    Reader reader;
    PlaySoundPersenter playSoundPersenter;
    DownloadDialog downloadDialog;

    /**
     * Set only by serviceConnection when a bind succeeds; serviceBound tells whether that
     * connection is live.
     */
    private MediaPlayerService player;
    boolean serviceBound = false;

    /**
     * On connection, unwraps the local binder to reach the MediaPlayerService instance and marks
     * it bound; a disconnect clears only the flag and leaves player pointing at the last instance.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;
            Toast.makeText(PlayQuranActivity.this, "Service Bound", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_quran);
        // Created before initViews because the adapter is built there around this same list.
        suras = new ArrayList<>();
        initViews();
        APP.context = this;
        // The reader arrives as a JSON string extra; without it reader stays null, the toolbar is
        // not set as the action bar, and downloadSura later returns early.
        if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey(Constants.readerKey)){
                    reader = new Gson().fromJson(getIntent().getExtras().getString(Constants.readerKey),Reader.class);
                    toolbar.setTitle(reader.getName());
                    setSupportActionBar(toolbar);
                }
        playSoundPersenter = new PlaySoundPersenter(this);
        // The presenter answers through loadSoundReader.
        playSoundPersenter.getSoundQuranForReader(reader);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking is sent only when the thumb is released, so a drag sends one broadcast
            // rather than one per step; progress shares units with duration and current from
            // PlayerMediaListener, which set max and progress.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent(PlayQuranActivity.Broadcast_Mange_Audio);
                intent.putExtra("seekTo",seekBar.getProgress());

                sendBroadcast(intent);

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        playSoundPersenter.cancelDownload();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here on each resume and unregistered only in onDestroy.
        register_ListenToService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(PlayerMediaListener);
    }

    /**
     * Binds the views and wires the three player buttons; each sends a Broadcast_Mange_Audio
     * broadcast with an action extra of next, playORpause or previous rather than calling the
     * service.
     */
    void initViews(){
        toolbar = findViewById(R.id.toolbar);
        mPlayerLayout = findViewById(R.id.mPlayerLayout);
        mSuraRV = findViewById(R.id.mSuraRV);
        imReader = findViewById(R.id.imReader);
        suraNameTV = findViewById(R.id.suraName);
       counterTime = findViewById(R.id.counterTime);
        seekBar = findViewById(R.id.mediaSeekbar);
        mPreviousIV = findViewById(R.id.mPreviousIV);
        mNextIV = findViewById(R.id.mNextIV);
        mPlayIV = findViewById(R.id.mPlayIV);
        soundSuraRVAdater = new SoundSuraRVAdater(this,suras);
        mSuraRV.setLayoutManager(new LinearLayoutManager(this));
        mSuraRV.setAdapter(soundSuraRVAdater);
        mNextIV.setOnClickListener((v) -> {
            Intent intent = new Intent(PlayQuranActivity.Broadcast_Mange_Audio);
            intent.putExtra("action","next");
            sendBroadcast(intent);
        });
        mPlayIV.setOnClickListener((v) -> {
            Intent intent = new Intent(PlayQuranActivity.Broadcast_Mange_Audio);
            intent.putExtra("action","playORpause");
            sendBroadcast(intent);
        });

        mPreviousIV.setOnClickListener((v) -> {
            Intent intent = new Intent(PlayQuranActivity.Broadcast_Mange_Audio);
            intent.putExtra("action","previous");
            sendBroadcast(intent);
        });
    }

    @Override
    public void loadSoundReader(List<Sura> suras) {
    // Swaps in the presenter's list reference, which redraws every row.
    soundSuraRVAdater.setSuras(suras);
    }

    @Override
    public void finishDownloadSura(int positionOfFile) {
        if (positionOfFile >= 0) {
            Sura sura = soundSuraRVAdater.getSuras().get(positionOfFile);
            sura.setDownload(true);
            soundSuraRVAdater.getSuras().set(positionOfFile, sura);
            soundSuraRVAdater.notifyDataSetChanged();
            SharedManager.newInstance().saveTypedList(soundSuraRVAdater.getSuras(), new TypeToken<List<Sura>>() {
            }.getType(), reader.getKeyName());
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        } else {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        }
    }

    @Override
    public void updateDownloadProgress(int progress) {
        Log.d("myTag", "updateDownloadProgress: "+progress);
        if (downloadDialog!=null) {
            downloadDialog.setProgress(progress);
            downloadDialog.show();
            if (progress == 100) downloadDialog.dismiss();
        }
    }

    @Override
    public void cancelDownload() {
        // Dropping the dialog makes the next downloadSura build a new one with a fresh cancel
        // listener.
        downloadDialog = null;
    }


    /**
     * Sends a start intent to PlayerMediaService for the sura at this position. The intent field
     * is reused, so each extra is overwritten, and onBackPressed takes a non-null intent to mean
     * playback began. From Android O the foreground variant is used, which requires the service to
     * call startForeground soon after starting.
     */
    public void playSura(int position){
        if (intent == null){
             intent = new Intent(this,PlayerMediaService.class);
        }
        intent.putExtra("position",position);
        intent.putExtra("pathOfSound",reader.getPathOfSound());
        intent.putExtra("suraName",soundSuraRVAdater.getSuras().get(position).getName());
        intent.putExtra("readerImage",reader.getUrlImage());
        intent.putExtra("action","start");
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            startForegroundService(intent);
        }
        else
        {
            startService(intent);
        }
        mPlayerLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Needs READ_MEDIA_AUDIO from TIRAMISU and READ_EXTERNAL_STORAGE below it. Without it, the
     * permission is requested under Constants.requestReadFiles and onRequestPermissionsResult
     * retries. With it, a null reader ends quietly; otherwise the reused dialog takes the sura
     * name and the presenter starts the download, reporting through updateDownloadProgress and
     * finishDownloadSura.
     */
    public void downloadSura(int positionSura){
        String[]perms = new String[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms[0] = Manifest.permission.READ_MEDIA_AUDIO;
        }else{
            perms[0] =  Manifest.permission.READ_EXTERNAL_STORAGE;
        }
            if (EasyPermissions.hasPermissions(this, perms[0])) {
                if (reader == null) {
                    return;
                }

                if (downloadDialog == null) {
                    downloadDialog = new DownloadDialog(this);
                    downloadDialog.setOnCancelDownloadListener(() -> playSoundPersenter.cancelDownload());
                }

                downloadDialog.setTitleDialog(soundSuraRVAdater.getSuraName(positionSura));
                playSoundPersenter.downloadSura(this,reader,positionSura);

            }else {
                // Do not have permissions, request them now
                EasyPermissions.requestPermissions(this, "من فضلك اسمح للتطبيق الوصول لمساحة تحزين الهاتف  "+"لكي يحفظ ملفات القران.",Constants.requestReadFiles,perms[0]);
            }
        }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A grant is retried by the checks below alone; EasyPermissions' callbacks handle a
        // permanent denial.
        if (requestCode == Constants.requestReadFiles) {
            // Forward results to EasyPermissions
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }


        // Retries with the row whose download icon was tapped last; selectedPos stays -1 until one
        // is, so no download starts then.
        if (requestCode == Constants.requestReadFiles){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(GeneralUtils.checkPermission(this, android.Manifest.permission.READ_MEDIA_AUDIO)) {
                    if (soundSuraRVAdater.selectedPos>=0){
                        downloadSura(soundSuraRVAdater.selectedPos);
                    }
                }else{
                    Toast.makeText(this,"لا يمكن حفظ ملف السورة بدون أذن",Toast.LENGTH_SHORT).show();

                }
            }else {
                if(GeneralUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (soundSuraRVAdater.selectedPos>=0){
                        downloadSura(soundSuraRVAdater.selectedPos);
                    }
                }else{
                    Toast.makeText(this,"لا يمكن حفظ ملف السورة بدون أذن",Toast.LENGTH_SHORT).show();

                }


            }
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar's up arrow through the same stop-playback question as the back key.
        onBackPressed();
        return true;
    }

        /**
         * Once intent is non-null, leaving first asks whether to stop playback. Each dialog answer
         * sets closePage and calls back in, so the second pass finishes the screen.
         */
        @Override
        public void onBackPressed() {
            if (intent!=null) {
                if (closePage) {
                    super.onBackPressed();
                } else {
                    askIfWantStopQuran();
                }
            }else{
                super.onBackPressed();
            }

        }
        boolean closePage =  false;
    /**
     * Yes replaces intent with a cancel intent and stops PlayerMediaService before leaving; No
     * leaves with the service still running.
     */
    void askIfWantStopQuran(){


        GeneralUtils.show2OptionsDialoge(this, getString(R.string.askStopQuran), (DialogInterface dialog, int which) -> {
            intent = new Intent(this,PlayerMediaService.class).putExtra("action","cancel");
            stopService(intent);
            closePage = true;
            onBackPressed();
        },(DialogInterface dialog, int which)->{
            closePage = true;
            onBackPressed();
        },
                getString(R.string.yes),
                getString(R.string.no));
    }




    /**
     * Splits milliseconds into unpadded hours, minutes and seconds. For 3,725,000 ms: hour = 1,
     * minute = 62 − 60 = 2, second = 3725 − (3600 + 120) = 5, giving 1:2:5.
     */
    public String getTime(int currentPostion){
        int hour = (currentPostion/(1000*60*60));
        int minute = (currentPostion/(1000*60) - (hour*60));
        int secound = (currentPostion/(1000) - ((hour*60*60) +(minute *60)));
        return hour+":"+minute+":"+secound;

    }
    private void register_ListenToService(){
        IntentFilter filter = new IntentFilter(PlayerMediaService.Broadcast_Listen_To_Service);
        // From Android O the receiver is registered with the exported flag; older versions use the
        // two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            registerReceiver(PlayerMediaListener, filter,Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(PlayerMediaListener,filter);
        }
    }
    /**
     * Start intent for PlayerMediaService, null until playSura or askIfWantStopQuran assigns it.
     */
    Intent intent;

    /**
     * Updates the player panel from each status broadcast: time text, seek bar range and position,
     * sura name, play or pause icon, reader image and visibility.
     */
    private BroadcastReceiver PlayerMediaListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("myTag", "onReceive: PlayerMediaListener");
         // The parameter intent is the received broadcast and hides the activity's intent field
         // inside this method.
         if (intent == null || intent.getExtras()==null)return;
            int duration = intent.getExtras().getInt("duration");
            int postion = intent.getExtras().getInt("postion");
            int current = intent.getExtras().getInt("current");
            String suraName = intent.getExtras().getString("suraName");
            String imageUrl = intent.getExtras().getString("imageUrl");
            boolean isPlaying =intent.getExtras().getBoolean("isPlaying");
            // A missing duration reads as 0, so such a broadcast changes nothing on screen.
            if (duration!=0){
                counterTime.setText(""+getTime(current));

                seekBar.setMax(duration);
                seekBar.setProgress(current);
                suraNameTV.setText(suraName+"");
                if(isPlaying){
                    mPlayIV.setImageResource(R.drawable.ic_pause_black_24dp);
                }else{
                    mPlayIV.setImageResource(R.drawable.baseline_play_arrow_black_24);
                }
                Glide.with(PlayQuranActivity.this).load(imageUrl).placeholder(R.drawable.avatar).into(imReader);
                mPlayerLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // onRequestPermissionsResult retries the pending download after its own check, so it is
        // not started a second time here.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the settings dialog; otherwise the toast from
        // onRequestPermissionsResult is the only feedback.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("اذن تخزين الملفات")
                    .setRationale("من فضلك اسمح للتطبيق الوصول لمساحة تحزين الهاتف  لكي يحفظ ملفات القران.")
                    .build()
                    .show();
        }
    }
}
