/*
 * Shows a radio group of tones to play before the azan and saves the user's choice. When a radio
 * button is checked, the listener stores a numeric tone id and a display name through
 * SharedManager under keys from Constants, then closes the screen. onCreate loads the layout,
 * points the shared APP.context at this activity and then wires the views in initViews.
 */
package com.welrelix.almoazin.ui.azanSettings.changeBeforeAzanTone;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.util.Constants;

public class ChangeBeforeAzanToneActivity extends BaseActivity {

    Toolbar toolbar;
    RadioGroup toneBeforeAzanRG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tone_before_azan);
        // Later code that reads the static APP.context gets this activity until another screen
        // replaces it.
        APP.context = this;

        initViews();
    }

    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        toneBeforeAzanRG = findViewById(R.id.toneBeforeAzanRG);
        
        // Store the selected tone id and its display name, then close the screen
        toneBeforeAzanRG.setOnCheckedChangeListener((group, checkedId) -> {
            // Each radio button maps to a fixed id: the default button stores 3, the
            // nearest-prayer-time button stores 2 and salatyRB stores 1. The name saved next to
            // each id is the text for that choice.
            if (checkedId == R.id.defualtToneRB) {
                SharedManager.newInstance().setInt(Constants.ToneBeforeAzanId, 3);
                SharedManager.newInstance().CashValue(Constants.ToneBeforeAzanName,
                        "\u0646\u063a\u0645\u0629 \u0627\u0634\u0639\u0627\u0631\u0627\u062a \u0627\u0644\u062c\u0647\u0627\u0632");
            } else if (checkedId == R.id.nearestPrayerTimeRB) {
                SharedManager.newInstance().setInt(Constants.ToneBeforeAzanId, 2);
                SharedManager.newInstance().CashValue(Constants.ToneBeforeAzanName,
                        "\u0646\u063a\u0645\u0629 \u0627\u0642\u062a\u0631\u0628 \u0645\u0648\u0639\u062f \u0627\u0644\u0627\u0630\u0627\u0646");
            } else if (checkedId == R.id.salatyRB) {
                SharedManager.newInstance().setInt(Constants.ToneBeforeAzanId, 1);
                SharedManager.newInstance().CashValue(Constants.ToneBeforeAzanName,
                        "\u0646\u063a\u0645\u0629 \u0627\u0644\u0627 \u0635\u0644\u0627\u062a\u064a");
            }

            // This runs for any checked id, so a check that matches none of the three branches
            // still closes the screen without saving anything.
            finish();

        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow does the same as the back button.
        onBackPressed();
        return true;
    }
}
