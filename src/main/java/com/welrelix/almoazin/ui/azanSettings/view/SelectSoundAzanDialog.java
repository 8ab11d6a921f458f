/*
 * Shows a titleless dialog that lists azan sounds and records the user's pick for one prayer type.
 * Its list is the same instance the SoundAzanRVAdapter renders, so updateRV refills it in place
 * and notifies the adapter. A chosen downloaded row is saved through SharedManager with azanType,
 * and its name is handed to onGetStringFromDialog. Download taps go to onAzanSelectedFromDialog,
 * and azanFiledDownloaded finishes the pick after the file arrives. setAzanType and
 * setOnGetStringFromDialog must be called before the user picks, because both are used without
 * checks.
 */
package com.welrelix.almoazin.ui.azanSettings.view;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.AzanFile;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azanSettings.selectAzanAudioFromStorage.SelectAzanAudioFromStorageActivity;
import com.welrelix.almoazin.util.CustomListener;
import com.welrelix.almoazin.util.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectSoundAzanDialog extends Dialog {

    List<AzanFileEntity> azanFiles;
    TextView soundfromExternalTV;
    RecyclerView mSoundAzanRV;
    SoundAzanRVAdapter soundAzanRVAdapter;
    CustomListener.OnGetStringFromDialog onGetStringFromDialog;
    private String azanType;
    private OnAzanSelectedFromDialog onAzanSelectedFromDialog;

    public SelectSoundAzanDialog(Activity context) {

        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_sound_azan);
        // An empty ColorDrawable has colour 0, which is fully transparent, so the default dialog
        // background is replaced and only the layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        // Created before the adapter and never reassigned, because the adapter keeps this
        // reference; a new list here would leave the adapter showing the old one.
        azanFiles = new ArrayList<>();


        soundfromExternalTV = findViewById(R.id.soundfromExternalTV);
        mSoundAzanRV = findViewById(R.id.mSoundAzanRV);


        soundAzanRVAdapter = new SoundAzanRVAdapter(context, azanFiles);
        mSoundAzanRV.setLayoutManager(new LinearLayoutManager(context));
        mSoundAzanRV.setAdapter(soundAzanRVAdapter);
        soundAzanRVAdapter.setOnAzanSelctedListener(new SoundAzanRVAdapter.OnAzanSelctedListener() {
            @Override
            public void onAzanSelected(AzanFileEntity azanFileEntity) {

                Log.d("myTag", "onAzanSelected: " + azanFileEntity.getName() + " , " + azanType);
                // The choice is stored with the current azanType, so setAzanType must come first;
                // onGetStringFromDialog is called without a null check and must also be set. The
                // dialog stays open after a row pick.
                SharedManager.newInstance().saveObject(azanFileEntity, azanType);
                onGetStringFromDialog.getString(azanFileEntity.getName());

            }


            @Override
            public void onAzanDonaloadClicked(AzanFileEntity azanFileEntity) {
                // Forwarded only when a listener is set; a host that fetches the file can then
                // report back through azanFiledDownloaded, which saves the pick and closes.
                if (onAzanSelectedFromDialog != null) onAzanSelectedFromDialog.onAzanDonaloadClicked(azanFileEntity);
            }
        });

        soundfromExternalTV.setOnClickListener(v -> {

            // From API 33 (TIRAMISU) reading audio is checked against READ_MEDIA_AUDIO, and on
            // older releases against READ_EXTERNAL_STORAGE; the two branches are otherwise
            // identical.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (GeneralUtils.checkPermission(getContext(), READ_MEDIA_AUDIO)) {
                    // azanType is passed as an extra so the storage screen receives the prayer
                    // type; the result returns to the activity under request code 105, and the
                    // dialog closes.
                    context.startActivityForResult(new Intent(context, SelectAzanAudioFromStorageActivity.class).putExtra("azanType", azanType), 105);
                    dismiss();
                } else {
                    // Without the permission only a request is made and the dialog stays open, so
                    // the user must tap again once it is granted.
                    GeneralUtils.permissionGrant(context, READ_MEDIA_AUDIO, 16);
                }
            } else {
                if (GeneralUtils.checkPermission(context, READ_EXTERNAL_STORAGE)) {
                    context.startActivityForResult(new Intent(context, SelectAzanAudioFromStorageActivity.class).putExtra("azanType", azanType), 105);
                    dismiss();
                } else {
                    GeneralUtils.permissionGrant(context, READ_EXTERNAL_STORAGE, 16);
                }
            }

        });


    }

    /**
     * Opens the system document picker through a chooser, filtered to audio MIME types, with the
     * same request code 105 used for the storage screen.
     */
    void selectAudioFromExternal() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "Select Audio"), 105);
    }


    /**
     * Refills the shared list rather than replacing it, then redraws every row; an empty input
     * clears the list.
     */
    public void updateRV(List<AzanFileEntity> azanFiles) {

        this.azanFiles.clear();
        this.azanFiles.addAll(azanFiles);

        soundAzanRVAdapter.notifyDataSetChanged();
    }

    public void setOnGetStringFromDialog(CustomListener.OnGetStringFromDialog onGetStringFromDialog) {
        this.onGetStringFromDialog = onGetStringFromDialog;
    }

    /**
     * Unlike a row tap, this also dismisses the dialog; like a row tap, it needs azanType and
     * onGetStringFromDialog to be set.
     */
    public void azanFiledDownloaded(AzanFileEntity azanFileEntity) {
        SharedManager.newInstance().saveObject(azanFileEntity, azanType);
        onGetStringFromDialog.getString(azanFileEntity.getName());
        dismiss();
    }

    public String getAzanType() {
        return azanType;
    }

    public void setAzanType(String azanType) {
        this.azanType = azanType;
    }

    public OnAzanSelectedFromDialog getOnAzanSelectedFromDialog() {


        return onAzanSelectedFromDialog;
    }

    public void setOnAzanSelectedFromDialog(OnAzanSelectedFromDialog onAzanSelectedFromDialog) {
        this.onAzanSelectedFromDialog = onAzanSelectedFromDialog;
    }

    public interface OnAzanSelectedFromDialog {
        void onAzanSelected(AzanFile azanFile);

        void onAzanDonaloadClicked(AzanFileEntity azanFile);


    }
}
