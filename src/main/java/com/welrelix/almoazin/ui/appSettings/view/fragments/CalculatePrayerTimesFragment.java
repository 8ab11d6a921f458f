/*
 * Shows the prayer-time calculation settings: the chosen location, the calculation method, a
 * Ramadan Umm al-Qura checkbox and a list of per-prayer manual adjustments. Tapping the location
 * opens AdvanceSelectLocationActivity. Tapping the method opens AzanMethodDialog, whose callback
 * stores the method index under "Azan_Method" and its label under "Azan_Method_name", the same
 * keys initViews reads. The Ramadan checkbox is made visible only when the method index is 1.
 */
package com.welrelix.almoazin.ui.appSettings.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.PrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.advance_select_location.view.AdvanceSelectLocationActivity;
import com.welrelix.almoazin.ui.appSettings.view.dialogs.AzanMethodDialog;
import com.welrelix.almoazin.ui.appSettings.view.dialogs.SelectLocationDialog;
import com.welrelix.almoazin.ui.appSettings.view.manualAdjustPrayerTimes.ManualSettingPrayerTimesRVAdapter;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.CustomListener;
import com.welrelix.almoazin.util.LocationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalculatePrayerTimesFragment extends Fragment implements View.OnClickListener {
    AppCompatCheckBox mRamadanOmQuraBox;
    SelectLocationDialog selectLocationDialog;
    CustomLocation customLocation;
    RecyclerView mAdjustPrayerRV;
    AzanMethodDialog azanMethodDialog;
    TextView mLocationTV, mMethodCalculateTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculate_prayer_times, container, false);
        initViews(view);

        return view;
    }

    void initViews(View view) {
        mRamadanOmQuraBox = view.findViewById(R.id.mRamadanOmQuraBox);

        mLocationTV = view.findViewById(R.id.mLocationTV);
        mMethodCalculateTV = view.findViewById(R.id.mMethodCalculateTV);
        mAdjustPrayerRV = view.findViewById(R.id.mAdjustPrayerRV);

        mLocationTV.setOnClickListener(CalculatePrayerTimesFragment.this);
        mMethodCalculateTV.setOnClickListener(CalculatePrayerTimesFragment.this);

        // The Arabic name is preferred. If it is empty, for example a location whose getNameAr()
        // returns "", the plain name is shown instead.
        customLocation = LocationUtils.getLocation();
        Log.d("myTag", "initViews: " + customLocation.getName() + " " + customLocation.getNameAr());

        if (customLocation.getNameAr().length() < 1)
            mLocationTV.setText(customLocation.getName());
        else
            mLocationTV.setText(customLocation.getNameAr());

        // Only this Calendar's time zone ID is used, to pick a default method label.
        Calendar now = Calendar.getInstance();
        mMethodCalculateTV
                .setText(SharedManager.newInstance().
                        getCashValue("Azan_Method_name", "الهيئة العامة المصرية للمساحة"));


        // When no method name has been stored, the label shown above is replaced by one chosen
        // from the device time zone ID, lowercased. For example, "Asia/Riyadh" contains "riyadh"
        // and gets the Umm al-Qura label. "Africa/Cairo", or any zone not matched, gets the
        // Egyptian survey authority label.
        if (SharedManager.newInstance().getCashValue("Azan_Method_name") == null) {
            if (now.getTimeZone().getID().toLowerCase().contains("cairo"))
                mMethodCalculateTV
                        .setText(SharedManager.newInstance().
                                getCashValue("Azan_Method_name", "الهيئة العامة المصرية للمساحة"));

            else if (now.getTimeZone().getID().toLowerCase().contains("riyadh") ||
                    now.getTimeZone().getID().toLowerCase().contains("kuwait") ||
                    now.getTimeZone().getID().toLowerCase().contains("aden"))
                mMethodCalculateTV
                        .setText(SharedManager.newInstance().
                                getCashValue("Azan_Method_name", "أم القري مكة"));
            else

                mMethodCalculateTV
                        .setText(SharedManager.newInstance().
                                getCashValue("Azan_Method_name", "الهيئة العامة المصرية للمساحة"));

        }


        prepearPrayerTimesRV();

        // Method index 1 is the only one that reveals the checkbox here, matching the rule in the
        // dialog callback.
        if (SharedManager.newInstance().getInt("Azan_Method", 0) == 1)
            mRamadanOmQuraBox.setVisibility(View.VISIBLE);


        mRamadanOmQuraBox.setChecked(SharedManager.newInstance().getBoolean("makka_ramadan", false));
        // As with the checked state, the listener is attached only after setChecked, so loading
        // the value does not write it back.
        mRamadanOmQuraBox.setOnCheckedChangeListener((compoundButton, isChecked) ->
                SharedManager.newInstance().setBoolean("makka_ramadan", isChecked));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mLocationTV: //select location
                startActivity(new Intent(getContext(), AdvanceSelectLocationActivity.class));


                break;

            case R.id.mMethodCalculateTV:
                // The dialog is built once and reused. Its listener is set again on every tap,
                // replacing the previous one.
                if (azanMethodDialog == null)
                    azanMethodDialog = new AzanMethodDialog(getContext());
                azanMethodDialog.show();

                azanMethodDialog.setOnAzanMethodDilogClick(new CustomListener.OnAzanMethodDilogClick() {
                    @Override
                    public void onClick(String methodName, int pos) {
                        mMethodCalculateTV.setText(methodName);
                        // Index and label are stored together so that the next initViews shows
                        // this label and applies the same visibility rule for index 1.
                        SharedManager.newInstance().setInt("Azan_Method", pos);
                        SharedManager.newInstance().CashValue("Azan_Method_name", methodName);
                        mMethodCalculateTV.setText(methodName);
                        azanMethodDialog.dismiss();

                        if (pos == 1)
                            mRamadanOmQuraBox.setVisibility(View.VISIBLE);
                        else {
                            mRamadanOmQuraBox.setVisibility(View.GONE);

                        }
                    }
                });

                break;
        }

    }

    /**
     * Builds six rows in the fixed order Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha. Each row
     * carries its stored adjustment (0 when unset) together with the preference key it was read
     * from.
     */
    void prepearPrayerTimesRV() {
        List<PrayerTime> list = new ArrayList<>();
        list.add(new PrayerTime("وقت الفجر", SharedManager.newInstance().getInt(Constants.fajar_update, 0), Constants.fajar_update));
        list.add(new PrayerTime("وقت الشروق", SharedManager.newInstance().getInt(Constants.sunrize_update, 0), Constants.sunrize_update));
        list.add(new PrayerTime("وقت الظهر", SharedManager.newInstance().getInt(Constants.zuhr_update, 0), Constants.zuhr_update));
        list.add(new PrayerTime("وقت العصر", SharedManager.newInstance().getInt(Constants.asr_update, 0), Constants.asr_update));
        list.add(new PrayerTime("وقت المغرب", SharedManager.newInstance().getInt(Constants.maghrib_update, 0), Constants.maghrib_update));
        list.add(new PrayerTime("وقت العشاء", SharedManager.newInstance().getInt(Constants.isah_update, 0), Constants.isah_update));
        ManualSettingPrayerTimesRVAdapter adapter = new ManualSettingPrayerTimesRVAdapter(getContext(), list);
        mAdjustPrayerRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdjustPrayerRV.setAdapter(adapter);
    }
}
