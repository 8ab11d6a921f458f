/*
 * Lists the audio tracks that AudioPicker finds on the device and saves the one the user picks as
 * the azan for one azan type, then closes. The type comes from the "azanType" extra and is used as
 * the SharedManager key. The saved value is an AzanFileEntity built from the track. The adapter's
 * preview player is released when the screen is destroyed.
 */
package com.welrelix.almoazin.ui.azanSettings.selectAzanAudioFromStorage;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.AzanFile;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.util.AudioPicker;

import java.util.ArrayList;
import java.util.List;

public class SelectAzanAudioFromStorageActivity extends BaseActivity {
    AudioPicker audioPicker;
    RecyclerView azanFilesRV;
    AzanFilesFromStorageRVAdapter azanFilesFromStorageRVAdapter;
    Toolbar toolbar;
    String azanType;
    List<AzanFile> azanFiles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_azan_audio);
        azanFiles = new ArrayList<>();
        // The starting intent must carry extras. A missing "azanType" leaves the key null.
        azanType = getIntent().getExtras().getString("azanType");
        APP.context = this;
        initViews();
    }

    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        azanFilesRV = findViewById(R.id.azanFilesRV);
        azanFilesFromStorageRVAdapter = new AzanFilesFromStorageRVAdapter(azanFiles);
        azanFilesRV.setLayoutManager(new LinearLayoutManager(this));
        azanFilesRV.setAdapter(azanFilesFromStorageRVAdapter);
        audioPicker = new AudioPicker();
        // This assigns a new list to the field. The adapter still holds the empty list until
        // setAzanFiles runs, so the order of these steps matters.
        azanFiles = audioPicker.getAllTracks(this);
        // Save the chosen local file as the azan for this azan type
        azanFilesFromStorageRVAdapter.setOnAzanSelctedListener(azanFile -> {
            Log.d("myTag", "initViews: "+azanType);
            // The track's name is used as both the name and the file name. The entity is marked
            // downloaded, as the presenter does after writing a file.
            AzanFileEntity azanFileEntity = new AzanFileEntity();
            azanFileEntity.setName(azanFile.getName());
            azanFileEntity.setFileName(azanFile.getName());
            azanFileEntity.setPath(azanFile.getPath());
            azanFileEntity.setDownload(true);
            SharedManager.newInstance().saveObject(azanFileEntity, azanType);
            finish();
        });
        azanFilesFromStorageRVAdapter.setAzanFiles(azanFiles);
    }

    @Override
    protected void onDestroy() {
        // The list's preview player is released with the screen.
        azanFilesFromStorageRVAdapter.mediaPlayer.release();
        super.onDestroy();
    }
}
