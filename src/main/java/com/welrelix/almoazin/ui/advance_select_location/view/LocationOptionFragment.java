/*
 * Offers three ways to set the location on one screen: picking a city by search, adding a location
 * on a separate screen, or skipping straight to the home screen. A summer-time checkbox on the
 * same screen reads and writes its stored flag directly. The search choice does not start a new
 * screen. It asks the hosting AdvanceSelectLocationActivity to swap in its manual-search frame, so
 * this fragment must live inside that activity.
 */
package com.welrelix.almoazin.ui.advance_select_location.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.addingLocation.view.AddingNewLocationActivity;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.util.AdUtils;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.MyInterstitialAd;

public class LocationOptionFragment extends Fragment {

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it false.
     */
    boolean fromSplash;

    /**
     * Android recreates fragments through a no-argument constructor, and in that case fromSplash
     * is false.
     */
    public LocationOptionFragment() {
    }

    public LocationOptionFragment(boolean fromSplash) {
        this.fromSplash=fromSplash;
    }

    LinearLayout
            linSelectManualLocation,
            linSelectAutoLocation,
            linSkipLocation;


    AppCompatCheckBox mSummerTimeBox;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_location_option, container, false);


        linSelectManualLocation = view.findViewById(R.id.linSelectManualLocation);
        // The cast requires the host activity to be AdvanceSelectLocationActivity; any other host
        // throws ClassCastException on tap.
        linSelectManualLocation.setOnClickListener(v -> ((AdvanceSelectLocationActivity) getActivity()).replaceFrame(AdvanceSelectLocationActivity.FRAME_SEARCH_MANUAL));


        linSelectAutoLocation = view.findViewById(R.id.linSelectAutoLocation);
        linSelectAutoLocation.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), AddingNewLocationActivity.class)));


        linSkipLocation = view.findViewById(R.id.linSkipLocation);
        linSkipLocation.setOnClickListener(v -> {

            // The skip flag is stored before leaving, and SearchLocationManualFragment reads it
            // later to decide whether choosing a city just goes back.
            SharedManager.newInstance().setBoolean(Constants.SkipLocation, true);

            // The interstitial is requested only when AdUtils allows ads, and before the home
            // screen starts.
            if (AdUtils.isAvailableAd(getContext()))
                MyInterstitialAd.getInstance().loadAd();

            // NEW_TASK together with CLEAR_TASK empties the back stack, so Back on the home screen
            // cannot return here.
            startActivity(new Intent(getContext(),HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });


        mSummerTimeBox=view.findViewById(R.id.mSummerTimeBox);
        // The box shows the stored choice; set before the listener, so showing it writes nothing.
        mSummerTimeBox.setChecked(SharedManager.newInstance().getBoolean(Constants.enableSummerTime,false));
        // Every toggle is saved at once; there is no separate save step.
        mSummerTimeBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                        SharedManager.newInstance().setBoolean(Constants.enableSummerTime,isChecked)
                );


        return view;
    }

}
