/*
 * Presents three tiles that open the reciters list, the moshaf list in listening mode, or the
 * plain moshaf list, and shows a random count on two labels. A tap stores the chosen Intent in a
 * field, then asks the shared interstitial ad helper to show an ad. The helper's callbacks show or
 * dismiss a progress dialog, and when no ad exists they start the chosen screen.
 */
package com.welrelix.almoazin.ui.quran_main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.quran_listOfMoshaf.view.ListOfMoshafActivity;
import com.welrelix.almoazin.ui.quran_readersPage.view.ReadersActivity;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.ProgressAdsDialog;

import java.util.Random;

public class MainPageOfQuranActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout linListenToQuran;
    LinearLayout linReadAndListeningQuran;
    LinearLayout linReadQuran;
    Toolbar toolbar;
    /**
     * Kept as a field so the ad callbacks can read it after onClick has returned.
     */
    Intent intent;
    TextView count_1;
    TextView count_2;
    /**
     * Created on the first onLoadAd and reused on later taps.
     */
    ProgressAdsDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_main_page);
        initViews();
    }

    void initViews() {
        count_1 = findViewById(R.id.count_1);
        count_2 = findViewById(R.id.count_2);

        linListenToQuran = findViewById(R.id.linListenToQuran);
        linReadQuran = findViewById(R.id.linReadQuran);
        linReadAndListeningQuran = findViewById(R.id.linReadAndListeningQuran);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        linReadQuran.setOnClickListener(this);
        linListenToQuran.setOnClickListener(this);
        linReadAndListeningQuran.setOnClickListener(this);
        // nextInt(3) returns 0 to 2, so rnd is 1 to 3 and both labels show the same value, e.g. "2
        // k".
        int rnd = new Random().nextInt(3) + 1;
        count_1.setText(rnd + " k");
        count_2.setText(rnd + " k");
    }

    @Override
    public void onClick(View v) {
        // An id outside these three cases leaves intent as an earlier tap set it, or null on the
        // first tap.
        switch (v.getId()) {
            case R.id.linListenToQuran:
                intent = new Intent(this, ReadersActivity.class);
                break;
            case R.id.linReadAndListeningQuran:
                intent = new Intent(this, ListOfMoshafActivity.class).putExtra("listening", true);
                break;
            case R.id.linReadQuran:
                intent = new Intent(this, ListOfMoshafActivity.class);
                break;
        }

        MyInterstitialAd.getInstance().showAd(this, new MyInterstitialAd.OnMyInterstitialListner() {
            @Override
            public void onShowSuccess() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void notExist() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only this callback opens the chosen screen; onShowSuccess just dismisses the
                // dialog.
                startActivity(intent);
            }

            @Override
            public void onLoadAd() {
                if (dialog == null) {
                    dialog = new ProgressAdsDialog(MainPageOfQuranActivity.this);
                }
                dialog.show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
