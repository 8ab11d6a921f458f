/*
 * Shows and edits the azan settings of one prayer, picked by the "position" argument: a title, an
 * enable switch, the chosen sound's name and a volume bar, each read from and written to
 * SharedManager under keys chosen for that position. onCreate reads the position and builds the
 * presenter. onCreateView inflates the views, asks the presenter for the azan files, sets the
 * per-prayer keys and then fills the views from storage. The sound dialog is built on the first
 * tap and reused. The presenter's callbacks act on the dialogs only once they exist, and downloads
 * are passed to the host activity.
 */
package com.welrelix.almoazin.ui.azanSettings.view.advancedPrayerAzanSettings;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.AzanFile;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSettingsActivity;
import com.welrelix.almoazin.ui.azanSettings.view.SelectSoundAzanDialog;
import com.welrelix.almoazin.ui.customView.DownloadDialog;
import com.welrelix.almoazin.ui.youtube.videoList.view.YoutubeVideosRVAdapter;
import com.welrelix.almoazin.util.Constants;

import java.util.List;

public class PrayerSettingsFragment extends Fragment implements PrayerSettingsFragView {
    TextView mSoundPrayerTV, textPrayerTV,mSoundVolum;
    AppCompatSeekBar mSoundBar;
    RecyclerView youtubeVideosRV;
    YoutubeVideosRVAdapter youtubeVideosRVAdapter;
    LinearLayout linSoundPrayer;
    SwitchCompat switchPrayer;
    ProgressBar progress_bar;
    SelectSoundAzanDialog selectSoundAzanDialog;
    DownloadDialog downloadDialog;
    /**
     * Index 0 to 4 selects Fajr, Zuhr, Asr, Maghrib or Isha in the switches below. Any other value
     * matches no case and leaves the two keys null.
     */
    int position;
    /**
     * Built in onCreate, before any view exists. Its azanFiles list is handed to the sound dialog
     * on every tap.
     */
    AdvancedPrayerAzanSettingsPersenter persenter;
    boolean azanEnable;
    /**
     * Set only by the position switch in onCreateView. Both keys are null until then, and
     * updateView and the volume listener read them.
     */
    String soundPrayerKey;
    String volumPrayerKey;

    public PrayerSettingsFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        persenter = new AdvancedPrayerAzanSettingsPersenter(this);
        if (getArguments() != null ) {
            if (getArguments().containsKey("position")) {
                // Without this argument the field keeps its default of 0, so the page shows Fajr.
                position = getArguments().getInt("position");
                Log.d("myTag", "onCreate: argument postion "+position);
            }

        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

         View rootView = inflater.inflate(R.layout.prayer_azan_settings_item, container, false);
        linSoundPrayer = rootView.findViewById(R.id.linSoundPrayer);
        mSoundPrayerTV = rootView.findViewById(R.id.mSoundPrayerTV);
        textPrayerTV = rootView.findViewById(R.id.textPrayerTV);
        mSoundVolum = rootView.findViewById(R.id.mSoundVolum);
        switchPrayer = rootView.findViewById(R.id.switchPrayer);
        mSoundBar = rootView.findViewById(R.id.mSoundBar);



        // The list comes back through onLoadAzanFiles, which skips the update while the dialog is
        // still null. The first tap therefore relies on the presenter's stored list, passed to the
        // dialog when it opens.
        persenter.getListAzanFiles();


        linSoundPrayer.setOnClickListener(view -> {


            // Built once per fragment, on the first tap. The cast needs the context to be an
            // Activity.
            if(selectSoundAzanDialog ==null) {
                selectSoundAzanDialog = new SelectSoundAzanDialog((Activity) getContext());
                selectSoundAzanDialog.setOnAzanSelectedFromDialog(new SelectSoundAzanDialog.OnAzanSelectedFromDialog() {
                    @Override
                    public void onAzanSelected(AzanFile azanFile) {

                    }

                    @Override
                    public void onAzanDonaloadClicked(AzanFileEntity azanFile) {
                        downloadAzan(azanFile);
                    }
                });
            }



            // The list is refreshed before each show, so files downloaded since the last open are
            // listed.
            selectSoundAzanDialog.updateRV(persenter.azanFiles);
            selectSoundAzanDialog.show();
            selectSoundAzanDialog.setAzanType(soundPrayerKey);
            // The handler is replaced on every tap. After a choice, updateView re-reads the stored
            // file, so the label ends up showing the stored name or the default, not necessarily
            // azanName.
            selectSoundAzanDialog.setOnGetStringFromDialog(azanName -> {
                mSoundPrayerTV.setText(azanName);
                selectSoundAzanDialog.dismiss();
                updateView(position);
            });


        });

        // This must run before the volume reads and updateView, which use the keys it sets. For
        // example, position 2 sets the Asr title, reads enableAzanAsr with a default of true, and
        // uses "asrAzanName" and "AsrVoulum".
        switch (position) {
            case 0:
                textPrayerTV.setText("اذان الفجر :");
                azanEnable = SharedManager.newInstance().getBoolean(Constants.enableAzanFajr, true);
                soundPrayerKey = "fajrAzanName";
                volumPrayerKey = "FajarVoulum";

                break;
            case 1:
                textPrayerTV.setText("اذان الظهر :");

                azanEnable = SharedManager.newInstance().getBoolean(Constants.enableAzanZuhr, true);
                soundPrayerKey = "zuhrAzanName";
                volumPrayerKey = "ZuhrVoulum";

                break;
            case 2:
                textPrayerTV.setText("اذان العصر :");
                azanEnable = SharedManager.newInstance().getBoolean(Constants.enableAzanAsr, true);
                soundPrayerKey = "asrAzanName";
                volumPrayerKey = "AsrVoulum";
                break;
            case 3:
                textPrayerTV.setText("اذان المغرب :");

                azanEnable = SharedManager.newInstance().getBoolean(Constants.enableAzanMaghribe, true);
                soundPrayerKey = "maghribeAzanName";
                volumPrayerKey = "MaghribVoulum";


                break;
            case 4:
                textPrayerTV.setText("اذان العشاء :");
                azanEnable = SharedManager.newInstance().getBoolean(Constants.enableAzanIsha, true);
                soundPrayerKey = "ishaAzanName";
                volumPrayerKey = "IshaVoulum";
                break;



        }
        // With nothing stored, the bar starts at 75 and the label reads "75 %".
        mSoundBar.setProgress(SharedManager.newInstance().getInt(volumPrayerKey, 75));
        mSoundVolum.setText(SharedManager.newInstance().getInt(volumPrayerKey, 75) +" %");

        updateView(position);

        // The state is set before the listener is attached, so filling in the stored value does
        // not write it back.
        switchPrayer.setChecked(azanEnable);

        switchPrayer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d("myTag", "onBindViewHolder: "+position +"  "+isChecked);

            // Each case writes the same enable key that the first switch read for that position.
            switch (position) {
                case 0:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanFajr,isChecked);
                    break;
                case 1:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanZuhr,isChecked);
                    break;
                case 2:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanAsr,isChecked);
                    break;
                case 3:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanMaghribe,isChecked);
                    break;
                case 4:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanIsha,isChecked);
                    break;
            }
        });



        mSoundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.d("mytag", "onStopTrackingTouch: "+volumPrayerKey);
                // The level is saved only when the finger lifts, once per drag, not on every
                // progress step. A level of 0 is labelled with the silent text instead of "0 %".
                SharedManager.newInstance().setInt(volumPrayerKey, seekBar.getProgress());

                if (seekBar.getProgress() ==0){
                    mSoundVolum.setText("صامت");

                }else {
                    mSoundVolum.setText(seekBar.getProgress() + " %");
                }
                double volume = 1 - (Math.log(100 - mSoundBar.getProgress()) / Math.log(100));



            }
        });



        return rootView;
    }



    @Override
    public void onLoadAzanFiles(List<AzanFileEntity> azanFiles) {
        // If the dialog has not been opened yet, the list is dropped here and the dialog takes the
        // presenter's list on the next tap.
        if (selectSoundAzanDialog!=null)
            selectSoundAzanDialog.updateRV(azanFiles);
    }

    @Override
    public void onSuccesDownload(AzanFileEntity azanFileEntity) {
        // Shows the saved toast, closes the progress dialog if one exists, and tells the sound
        // dialog which file finished.
        Toast.makeText(getContext(), "تم حفظ الملف", Toast.LENGTH_SHORT).show();

        if (downloadDialog!=null)
        downloadDialog.dismiss();

        if (selectSoundAzanDialog!=null)
            selectSoundAzanDialog.azanFiledDownloaded(azanFileEntity);
    }

    @Override
    public void updateDownloadProgress(int progress) {
        if (downloadDialog!=null)
            downloadDialog.setProgress( progress);

    }

    @Override
    public void cancelDownload() {
        if (downloadDialog!=null)
            downloadDialog.dismiss();

    }


    /**
     * The download is delegated to the host, which reports its success to this page's dialog. The
     * cast requires this fragment to be hosted by AzanSettingsActivity, or it throws
     * ClassCastException.
     */
    public void downloadAzan(final AzanFileEntity azanFile){
            ((AzanSettingsActivity)getContext()).downloadAzan(azanFile, selectSoundAzanDialog);

    }


    /**
     * Reads the stored file under soundPrayerKey whatever pos is. pos only picks the default label
     * when nothing is stored: a Fajr-specific name for 0, a generic file name otherwise. A stored
     * name is shown trimmed.
     */
    public void updateView(int pos){
        Log.d("myTag", "updateView: "+soundPrayerKey);
        if (pos ==0){
            AzanFileEntity file = SharedManager.newInstance().getObject(soundPrayerKey, AzanFileEntity.class);


            if (file == null) {
                mSoundPrayerTV.setText("أذان الفجر - مشاري راشد");
            }else {
                mSoundPrayerTV.setText(file.getName().trim());
            }

        }else {

            AzanFileEntity file = SharedManager.newInstance().getObject(soundPrayerKey, AzanFileEntity.class);


            if (file == null) {
                mSoundPrayerTV.setText("أذان مشاري راشد.mp3");
            }else {
                mSoundPrayerTV.setText(file.getName().trim());
            }
        }
    }

}
