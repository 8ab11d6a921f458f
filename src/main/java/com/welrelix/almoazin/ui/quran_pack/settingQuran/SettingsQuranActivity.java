/*
 * Edits two Quran reading preferences: a checkbox for continuous reading, and plus and minus
 * buttons for the text size. Each change is written through SharedManager at once, so there is no
 * separate save step. The size starts from the stored value, or 25 if none is stored, and the
 * label is refreshed on every accepted change.
 */
package com.welrelix.almoazin.ui.quran_pack.settingQuran;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.util.Constants;

public class SettingsQuranActivity extends BaseActivity {
    Toolbar toolbar;
      ImageView tv_plus ,tv_minus;
    TextView textSizeTV;
    int textSize = 25;
    AppCompatCheckBox mContinuReadingCheck;
    boolean continuReading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_quran);
        toolbar = findViewById(R.id.toolbar);
        tv_plus = findViewById(R.id.tv_plus);
        tv_minus = findViewById(R.id.tv_minus);
        textSizeTV = findViewById(R.id.textSizeTV);
        mContinuReadingCheck = findViewById(R.id.mContinuReadingCheck);
        textSize = SharedManager.newInstance().getInt(Constants.quranTextSize, 25);
        textSizeTV.setText(textSize + "");

        setSupportActionBar(toolbar);


        // The stored state is applied before the listener is attached, so setting the initial
        // state writes nothing back.
        mContinuReadingCheck.setChecked(SharedManager.newInstance().getBoolean(Constants.continuReading,false));
        mContinuReadingCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedManager.newInstance().setBoolean(Constants.continuReading,isChecked);
            continuReading=isChecked;
        });

        // There is no upper limit; each tap adds 1 and stores the new size.
        tv_plus.setOnClickListener(view -> {
            textSize++;
            textSizeTV.setText(textSize+"");
            SharedManager.newInstance().setInt(Constants.quranTextSize, textSize);

        });
        tv_minus.setOnClickListener(view -> {

            // the text size never goes below 15
            if (textSize > 15) {
                // Starting from 16, one tap gives 15 and is saved. At 15, further taps change
                // nothing.
                textSize--;
                textSizeTV.setText(textSize+"");
                SharedManager.newInstance().setInt(Constants.quranTextSize, textSize);
            }

        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
