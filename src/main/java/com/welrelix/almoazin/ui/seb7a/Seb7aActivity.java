/*
 * Runs a tasbeeh counter screen: the user picks a phrase from a spinner, then taps a counter area
 * to raise a session count. Each tap also adds one to a running total stored through
 * SharedManager. onCreate loads the phrase array before initViews, because initViews reads that
 * array while wiring the views. It then hooks up the spinner, logs an analytics event and sets up
 * an optional banner ad. Choosing a phrase or pressing clear resets only the session count, while
 * the stored total keeps growing. The ad view is paused in onPause and destroyed in onDestroy.
 */
package com.welrelix.almoazin.ui.seb7a;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.util.Constants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Seb7aActivity extends BaseActivity {

    Spinner spnZekar;
    TextView tv_selectedItem;
    TextView txtNum;
    TextView txtZekar;
    TextView tvMyCounter;
    Toolbar toolbar;

    TextView txtDropDownZekar;
    FirebaseAnalytics mFirebaseAnalytics;
    AdView mAdView;
    View borderView;

    int count = 0;
    String[] list_azker;
    RelativeLayout rlCounter;
    TextView clearTV;
    TextView backIcon;
    TextView txtActivityTitle;
    TextView txtZakerEfta;
    TextView txtNumEfta;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seb7a);
        // Must run before initViews, which reads list_azker[0], so the array must also hold at
        // least one entry.
        list_azker = getResources().getStringArray(R.array.list_azker);
        initViews();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, list_azker);
        spnZekar.setAdapter(adapter);
        // The position indexes list_azker directly, which holds because the adapter was built from
        // the same array.
        spnZekar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Switching phrase starts the session count again from 0 and leaves the stored
                // total as it is.
                count = 0;
                txtNum.setText(count + "");
                txtZekar.setText(list_azker[position]);
                tv_selectedItem.setText(list_azker[position]);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sendLog();
        setAd();
    }

    void setAd() {
        final RelativeLayout adContainer = findViewById(R.id.adMobView);
        borderView = findViewById(R.id.borderView);
        // An empty stored unit id means no banner is requested at all.
        String BannerUnitId = SharedManager.newInstance().getCashValue(Constants.BannerUnitId, "");

        // The banner is created only when a unit id exists and the CanLoadAD flag, true by
        // default, is set; otherwise the container and its border are hidden.
        if (!BannerUnitId.equals("") &&
                SharedManager.newInstance().getBoolean(Constants.CanLoadAD, true)) {
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(BannerUnitId);
            adContainer.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // On a failed load the banner space and its border are collapsed, so the
                    // layout does not keep a blank strip, and the view is paused.
                    adContainer.setVisibility(View.GONE);
                    borderView.setVisibility(View.GONE);
                    if (mAdView != null) {
                        mAdView.pause();
                    }
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {

                }
            });
        } else {
            adContainer.setVisibility(View.GONE);
            borderView.setVisibility(View.GONE);

        }
    }

    /**
     * Records one "Seb7a" event with a name parameter each time the screen is created.
     */
    void sendLog() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("name", "seb7a");
        mFirebaseAnalytics.logEvent("Seb7a", bundle);
    }

    void initViews() {
        clearTV = findViewById(R.id.clearTV);
        spnZekar = findViewById(R.id.spnZekar);
        tv_selectedItem = findViewById(R.id.tv_selectedItem);
        txtNum = findViewById(R.id.txtNum);
        txtZekar = findViewById(R.id.txtZekar);
        tv_selectedItem = findViewById(R.id.tv_selectedItem);
        tvMyCounter = findViewById(R.id.tvMyCounter);
        rlCounter = findViewById(R.id.rlCounter);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Each tap raises the session count and the persistent total together; for example, after
        // 3 taps the session shows 3 and a stored total of 10 becomes 13.
        rlCounter.setOnClickListener(view -> {
            count++;
            txtNum.setText(count + "");
            updateMyCounter();
        });
        tv_selectedItem.setOnClickListener(view -> {
            openSpinner();
        });
        // Clear resets only the session count; the stored total shown in tvMyCounter stays.
        clearTV.setOnClickListener(view -> {
            count = 0;
            txtNum.setText(count + "");
        });

        // Restart the fade animation each time it ends so it loops
        Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);
        txtZekar.startAnimation(fadeAnimation);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                txtZekar.startAnimation(fadeAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Shows the first phrase in the label before the user picks one.
        tv_selectedItem.setText(list_azker[0]);
        getMyCounter();

    }

    /**
     * Opens the spinner's dropdown after 100 ms on the thread that created the Handler, so a tap
     * on the tv_selectedItem label drives the spinner.
     */
    void openSpinner() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spnZekar.performClick();
            }
        }, 100);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows the stored total, or 0 if none has been saved yet.
     */
    void getMyCounter() {
        int myCounter = SharedManager.newInstance().getInt(Constants.MYSeb7aCounter, 0);
        tvMyCounter.setText(myCounter + "");
    }

    /**
     * Reads the total, adds one and writes it back under the same key, then shows the new value;
     * for example, a stored 41 becomes 42.
     */
    void updateMyCounter() {
        int myCounter = SharedManager.newInstance().getInt(Constants.MYSeb7aCounter, 0) + 1;
        SharedManager.newInstance().setInt(Constants.MYSeb7aCounter, myCounter);
        tvMyCounter.setText(myCounter + "");
    }

    @Override
    public void onPause() {
        // mAdView stays null when no banner was created, hence the check here and in onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
