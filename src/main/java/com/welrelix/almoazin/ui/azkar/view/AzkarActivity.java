/*
 * Shows one category of azkar as pages, one per zekr, with a tap counter that takes the user
 * through each zekr's required repetitions. onCreate builds the views, creates the presenter and
 * passes it the azkarType extra, and the presenter calls back showTitle and showAzkar during that
 * call. showAzkar fills the pager and installs a page listener that resets the shared count,
 * currentLength and currentZekr fields. The counter, skip and share buttons read those fields. A
 * banner ad is loaded only when a unit id is stored and ads are allowed, and it is paused in
 * onPause.
 */
package com.welrelix.almoazin.ui.azkar.view;

import android.content.Context;
import android.content.Intent;
import android.icu.util.IslamicCalendar;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.Zekr;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azkar.persenter.AzkarPersneter;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.customView.NonSwipeableViewPager;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.LocalHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

public class AzkarActivity extends BaseActivity implements AzkarView {

    Toolbar toolbar;
    NonSwipeableViewPager azakrPager;
    AzakarPageAdapter azakarPageAdapter;
    IslamicCalendar islamicCalendar;
    AzkarPersneter azkarPersneter;
    RecyclerView mAzkarRV;
    /**
     * count is the taps made on the current page and currentLength is the repeats that page needs.
     * Both are reset whenever a page becomes current.
     */
    int count, currentLength;
    AzkarRVAdapter azkarRVAdapter;
    AdView mAdView;

    TextView tvCounter, tvSkip, tvShare;
    View borderView;
    Zekr currentZekr;
    FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalHelper.onAttach(this);
        setContentView(R.layout.activity_azkar);
        // initViews must run before the presenter call and the ad setup, because showTitle,
        // showAzkar and both ad branches use toolbar, the pager, tvCounter and borderView.
        initViews();
        sendLog();
        azkarPersneter = new AzkarPersneter(this);
        // Without extras the presenter is not called, so no title or pages are set.
        if (getIntent().getExtras() != null) {
            String azkarType = getIntent().getExtras().getString("azkarType");
            azkarPersneter.getAzkar(azkarType);
        }


        RelativeLayout adContainer = findViewById(R.id.adMobView);
        String adUnit = SharedManager.newInstance().getCashValue(Constants.BannerUnitId, "");

        // The ad loads only if a non-empty banner unit id has been saved and the CanLoadAD flag is
        // true, which is also its default when unset. Otherwise the container and its border line
        // are hidden.
        if (!adUnit.equals("") && SharedManager.newInstance().getBoolean(Constants.CanLoadAD, true)) {
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(adUnit);
            adContainer.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // On a failed load the ad area and its border are hidden just as when no ad is
            // configured, and the ad view is paused.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adContainer.setVisibility(View.GONE);
                    borderView.setVisibility(View.GONE);
                    if (mAdView != null) {
                        mAdView.pause();

                    }
                }

                @Override
                public void onAdOpened() {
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
     * Logs an analytics event with fixed name and counter values each time the activity is
     * created; no zekr data goes into it.
     */
    void sendLog() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("name", "azkarName");
        bundle.putString("counter", "22");

        mFirebaseAnalytics.logEvent("moringAzkar", bundle);
    }

    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        azakrPager = findViewById(R.id.azakrPager);
        mAzkarRV = findViewById(R.id.mAzkarRV);
        tvCounter = findViewById(R.id.tvCounter);
        tvSkip = findViewById(R.id.tvSkip);
        tvShare = findViewById(R.id.tvShare);
        borderView = findViewById(R.id.borderView);

        // Each tap moves count toward currentLength. With 3 repeats the label reads 1/3, then 2/3,
        // then a fixed Arabic label on the third tap, and the next tap moves to the following
        // page. With 0 repeats count already equals currentLength, so the first tap advances.
        tvCounter.setOnClickListener(view -> {
            if (count < currentLength) {
                count++;
                tvCounter.setText(count + "/" + currentLength);
                if (count == currentLength) {
                    tvCounter.setText("التالي");
                }
            } else if (count == currentLength) {
                azakrPager.setCurrentItem(azakrPager.getCurrentItem() + 1);
            }
        });


        // Moves to the next page without checking the count; the page listener then resets the
        // counter for that page.
        tvSkip.setOnClickListener(view -> azakrPager.setCurrentItem(azakrPager.getCurrentItem() + 1));
        tvShare.setOnClickListener(view -> {
            // currentZekr is null until showAzkar receives a non-empty list, so sharing does
            // nothing before then.
            if (currentZekr != null) {
                String bodyText = currentZekr.getContent();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "شارك التطبيق مع اصدقائك"));
            }
        });

        // recycler view
        azkarRVAdapter = new AzkarRVAdapter();
        mAzkarRV.setLayoutManager(new LinearLayoutManager(this));
        mAzkarRV.setAdapter(azkarRVAdapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void showAzkar(List<Zekr> zekrList) {
        // An empty list (a type the presenter does not handle) leaves the pager without pages and
        // sets no starting page.
        if (azakarPageAdapter == null)
            azakarPageAdapter = new AzakarPageAdapter(getSupportFragmentManager());


        for (int i = 0; i < zekrList.size(); i++) {

            // Each zekr gets a new fragment, registered with the adapter together with its text.
            ZekrItemFragment zekrItemFragment = new ZekrItemFragment();
            azakarPageAdapter.addFragment(zekrItemFragment, zekrList.get(i).getContent());

        }
        azakrPager.setAdapter(azakarPageAdapter);
        azakrPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("myTag", "onPageSelected: " + position);
                // The page position indexes zekrList directly, so page i shows the counter for the
                // i-th zekr. Selecting a page discards the taps made on the previous one.
                currentLength = zekrList.get(position).getNumRepeate();
                count = 0;
                tvCounter.setText(count + "/" + currentLength);
                currentZekr = zekrList.get(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener is added after setAdapter, so page 0 is never reported to onPageSelected.
        // Its state is set here instead, and only when a first item exists.
        if (zekrList.isEmpty())
            return;
        currentZekr = zekrList.get(0);
        currentLength = zekrList.get(0).getNumRepeate();
        count = 0;

        tvCounter.setText(count + "/" + currentLength);

    }

    @Override
    public void showTitle(String azkarTitle) {
        toolbar.setTitle(azkarTitle);
    }

    @Override
    public void onPause() {
        // Pauses the banner before the activity pauses; mAdView stays null when no ad was set up.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

}
