/*
 * Shows prayer times for a day chosen by its offset from today, along with that day's Gregorian
 * and hijri dates, the calculation method name and an optional ad banner. onCreateView binds the
 * views and renders both dates. It then asks a PrayerTimesPersenter, which is given this fragment
 * as its PrayerTimesView, for the prayer list and the ad; these come back through showPrayerTimes
 * and showAds. The day buttons change indexDay, the one offset shared by both date texts and the
 * presenter request. Tapping the method label first goes through an interstitial ad, and opens the
 * settings calculation page when the ad helper reports that no ad exists.
 */
package com.welrelix.almoazin.ui.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomAd;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.appSettings.view.AppSettingsActivity;
import com.welrelix.almoazin.ui.appSettings.view.manualAdjustPrayerTimes.ManualAdjustmentLisenter;
import com.welrelix.almoazin.ui.home.dialogs.ManualAdjustmentHiriDateDialog;
import com.welrelix.almoazin.ui.home.persenter.PrayerTimesPersenter;
import com.welrelix.almoazin.ui.home.view.adapters.PrayerTimesRVAdapter;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.GeneralUtils;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.ProgressAdsDialog;
import com.bumptech.glide.Glide;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;
import java.util.List;

public class PrayerTiemsFragment extends Fragment implements PrayerTimesView {

    PrayerTimesPersenter prayerTimesPersenter;
    RecyclerView mPrayerTimesRV;
    TextView mHijriDateTV, editTV, wayCalcPrayerTimeTV, customDateTV;
    PrayerTimesRVAdapter prayerTiemsRVAdapter;
    /**
     * Days away from today: 0 is today, 1 is tomorrow and -1 is yesterday, with no bound in either
     * direction.
     */
    int indexDay = 0;
    /**
     * Weekday name set by getCustomDate and reused as the prefix of the hijri date text, so
     * getCustomDate must run before getUmmalquraCalender.
     */
    String dayText = "";
    ImageView imCloseAd, imEditHijriDate, imAddDay, imMinusDay, imageAd;
    RelativeLayout linAd;
    /**
     * Progress dialog created on the first ad load and reused on later taps.
     */
    ProgressAdsDialog dialog;

    public static PrayerTiemsFragment newInstance() {
        Bundle args = new Bundle();
        PrayerTiemsFragment fragment = new PrayerTiemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayer_times, container, false);
        // initViews has to come first: it binds the text views that getUmmalquraCalender writes,
        // and through getCustomDate it sets the dayText that the hijri text starts with.
        initViews(view);
        getUmmalquraCalender();
        // The presenter is created only here, after the click listeners are attached; they read it
        // only when tapped, and by then it exists.
        prayerTimesPersenter = new PrayerTimesPersenter(this);
        prayerTimesPersenter.getPrayerTimes(indexDay);
        prayerTimesPersenter.getAds();
        return view;
    }


    void initViews(View view) {
        mHijriDateTV = view.findViewById(R.id.mHijriDateTV);
        editTV = view.findViewById(R.id.editTV);
        wayCalcPrayerTimeTV = view.findViewById(R.id.wayCalcPrayerTimeTV);
        customDateTV = view.findViewById(R.id.customDateTV);
        mPrayerTimesRV = view.findViewById(R.id.mPrayerTimesRV);
        imCloseAd = view.findViewById(R.id.imCloseAd);
        imEditHijriDate = view.findViewById(R.id.imEditHijriDate);
        imMinusDay = view.findViewById(R.id.imMinusDay);
        imAddDay = view.findViewById(R.id.imAddDay);
        imageAd = view.findViewById(R.id.imageAd);
        linAd = view.findViewById(R.id.linAd);

        prayerTiemsRVAdapter = new PrayerTimesRVAdapter(getActivity());
        mPrayerTimesRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mPrayerTimesRV.setAdapter(prayerTiemsRVAdapter);

        // The fixed label is shown when no method name has been saved.
        wayCalcPrayerTimeTV.setText(SharedManager.newInstance().getCashValue("Azan_Method_name", "الهيئة العامة المصرية للمساحة"));

        editTV.setOnClickListener(v -> {
            // The interstitial helper reports three outcomes: onLoadAd shows a progress dialog
            // while the ad loads, onShowSuccess only closes it, and notExist closes it and opens
            // the settings screen at the calculation frame instead.
            MyInterstitialAd.getInstance().showAd((Activity) getContext(), new MyInterstitialAd.OnMyInterstitialListner() {
                @Override
                public void onShowSuccess() {
                    if (dialog != null)
                        dialog.dismiss();
                }

                @Override
                public void notExist() {
                    if (dialog != null)
                        dialog.dismiss();
                   startActivity( new Intent(getContext(), AppSettingsActivity.class)
                           .putExtra("fragmentId", AppSettingsActivity.FRAME_CALCULATE_PRAYER_TIMES));
                }

                @Override
                public void onLoadAd() {
                    if (dialog == null)
                        dialog = new ProgressAdsDialog(getContext());
                    dialog.show();
                }
            });
        });

        // Fills the Gregorian date and dayText for the current offset before any hijri text is
        // built.
        getCustomDate();

        // Each step moves the offset by one day, then refreshes both date texts and the prayer
        // list for that offset.
        imAddDay.setOnClickListener(v -> {
            indexDay++;
            getCustomDate();
            getUmmalquraCalender();
            prayerTimesPersenter.getPrayerTimes(indexDay);
        });
        imMinusDay.setOnClickListener(v -> {
            indexDay--;
            getCustomDate();
            getUmmalquraCalender();
            prayerTimesPersenter.getPrayerTimes(indexDay);
        });
        imEditHijriDate.setOnClickListener(v -> {
            ManualAdjustmentHiriDateDialog hijriDateDialog = new ManualAdjustmentHiriDateDialog(getContext());
            hijriDateDialog.setManualAdjustmentLisenter(new ManualAdjustmentLisenter() {
                @Override
                public void adjustDate(int adjustDays) {
                    getUmmalquraCalender();
                }
            });
            hijriDateDialog.show();
        });

        // Hides the banner for this view only; nothing is saved, so a new view shows the banner
        // again when showAds receives an ad.
        imCloseAd.setOnClickListener(v -> linAd.setVisibility(View.GONE));
    }

    @Override
    public void showPrayerTimes(List<CustomPrayerTime> customPrayerTimes) {
        prayerTiemsRVAdapter.updateRV(customPrayerTimes);
    }

    @Override
    public void showAds(CustomAd customAd) {
        // A null ad leaves the banner as the layout set it.
        if (customAd != null) {
            linAd.setVisibility(View.VISIBLE);
            // When the fragment has no activity, the banner has already been made visible but gets
            // neither an image nor a click action.
            if (getActivity() == null)
                return;
            Glide.with(getActivity()).load(customAd.getImageUrl()).into(imageAd);
            linAd.setOnClickListener(v -> {
                // Type 1 links go to openFacePage and type 2 links to openGooglePlay, and both
                // report the click with updateAd(1, id); any other type makes the tap do nothing.
                if (customAd.getTypeLink() == 1) {
                    GeneralUtils.openFacePage(customAd.getLink());
                    prayerTimesPersenter.updateAd(1,customAd.getId());
                }
                else if (customAd.getTypeLink() == 2) {
                    GeneralUtils.openGooglePlay(customAd.getLink());
                    prayerTimesPersenter.updateAd(1,customAd.getId());
                }
            });
        }

    }

    /**
     * Refreshes the list and the method label for the current offset; the null checks let this run
     * before onCreateView has created the presenter and views.
     */
    public void updatePrayerTime() {
        if (prayerTimesPersenter != null)
            prayerTimesPersenter.getPrayerTimes(indexDay);
        else {
            Log.d("myTag", "persenter null");
        }
        if (wayCalcPrayerTimeTV != null)
            wayCalcPrayerTimeTV.setText(SharedManager.newInstance().getCashValue("Azan_Method_name", "الهيئة العامة المصرية للمساحة"));

    }


    /**
     * Builds the hijri date text as weekday, day, month name, year and suffix. For example, a
     * stored adjustment of 1 and an indexDay of -1 add 0 days, which gives today's hijri date.
     * Calendar.MONTH is 0-based, so it indexes the month array directly. Any failure, such as a
     * missing context, is logged and leaves the previous text in place.
     */
    void getUmmalquraCalender() {
        try {
            UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
            // The stored adjustment shifts the hijri date by whole days, for example 1 shows
            // tomorrow's hijri date; indexDay adds the offset of the day shown.
            hijriCalendar.add(Calendar.DAY_OF_YEAR, SharedManager.newInstance().getInt(Constants.AdjustmentHijriData, 0) + indexDay);
            String monthName = getContext().getResources().getStringArray(R.array.arabic_months)[hijriCalendar.get(Calendar.MONTH)];
            int day = hijriCalendar.get(Calendar.DAY_OF_MONTH);
            // a hijri month never shows more than 30 days
            if (day > 30)
                day = 30;
            mHijriDateTV.setText(dayText + " " + day + " " + monthName + " " + hijriCalendar.get(Calendar.YEAR) + " " + "هـ " );
        } catch (Throwable e) {
            Log.e("TIME4A-ERROR-ON-RESUME", e.getMessage(), e);
        }
    }

    /**
     * Builds the Gregorian date text for today plus indexDay and stores the weekday name in
     * dayText.
     */
    void getCustomDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, this.indexDay);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the days array is read at
            // indexes 1 to 7, while MONTH runs from 0 to 11. For example, a Saturday with indexDay
            // 1 rolls over to Sunday, which is index 1.
            dayText = getContext().getResources().getStringArray(R.array.days)[calendar.get(Calendar.DAY_OF_WEEK)];
            String monthName = getContext().getResources().getStringArray(R.array.basic_months)[calendar.get(Calendar.MONTH)];
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            customDateTV.setText(dayText + " " + day + " " + monthName + " " + calendar.get(Calendar.YEAR) + " " + "م " );
        } catch (Throwable e) {
            Log.e("TIME4A-ERROR-ON-RESUME", e.getMessage(), e);
        }
    }

}
