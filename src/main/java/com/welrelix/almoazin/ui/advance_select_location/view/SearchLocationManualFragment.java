/*
 * Lets the user find a city by typing, and saves the chosen city as the app's location. Each
 * keystroke filters the locally loaded list by case-sensitive substring. Once two characters are
 * typed it also sends a server search, whose results are appended after the local matches. The
 * filteredCustomLocation list is what the adapter shows, and tap positions index into it. On a tap
 * the city is saved, a Cairo topic subscription may be made, and an analytics event is sent. The
 * fragment then either goes back or moves on to the calculation-method screen, depending on
 * whether a location had been set up before.
 */
package com.welrelix.almoazin.ui.advance_select_location.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.dto.LocationsDTO;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.addingLocation.view.AddingNewLocationActivity;
import com.welrelix.almoazin.ui.appSettings.view.dialogs.LocationRVAdapter;
import com.welrelix.almoazin.ui.first_installation.installCalculationMethod.CalculationMethodActivity;
import com.welrelix.almoazin.util.AdUtils;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.CustomListener;
import com.welrelix.almoazin.util.LocationUtils;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationManualFragment extends Fragment {


    /**
     * Built with colorType 1, so rows are drawn in white text.
     */
    LocationRVAdapter locationRVAdapter;


    EditText mLocationET;
    RecyclerView mLocationRV;
    /**
     * The full local list, replaced wholesale by setLocations; the filter reads from it.
     */
    List<CustomLocation> locations;

    TextView addLocationTV;
    /**
     * Rebuilt on every filter and grown by server results. Row positions from the adapter index
     * this list, so it must be pushed to the adapter after each change.
     */
    List<CustomLocation> filteredCustomLocation;


    public SearchLocationManualFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_about_location_manual, container, false);


        mLocationET = view.findViewById(R.id.mLocationET);
        mLocationRV = view.findViewById(R.id.mLocationRV);
        addLocationTV = view.findViewById(R.id.addLocationTV);








        mLocationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty string matches every location, so clearing the text shows the whole
                // local list again.
                getFilterdLocations(s + "");

                // also query the server once at least two characters are typed
                if(s.length()>=2){
                    // Each qualifying keystroke starts its own request; the text check in the
                    // response handler drops answers for old text.
                    searchAboutCitiesOnLine(s + "");

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        locations = new ArrayList<>();
        filteredCustomLocation = new ArrayList<>();
        locationRVAdapter = new LocationRVAdapter(1);
        mLocationRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mLocationRV.setAdapter(locationRVAdapter);
        locationRVAdapter.setOnRVItemClick(new CustomListener.OnRVItemClick() {
            @Override
            public void onItemPosition(int pos) {
                // The whole chosen object is stored under the key "Custom_Location".
                SharedManager.newInstance().saveObject(filteredCustomLocation.get(pos), "Custom_Location");


                // The name is null-checked first, then lowercased and tested for the English name
                // or the Arabic spelling; only a match subscribes to the "loc_cairo" topic.
                if (filteredCustomLocation.get(pos).getName() != null
                        && (filteredCustomLocation.get(pos).getName().toLowerCase().contains("cairo") || filteredCustomLocation.get(pos).getName().toLowerCase().contains("القاهرة"))) {
                    FirebaseMessaging.getInstance().subscribeToTopic("loc_cairo");
                }


                sendAnalytic(filteredCustomLocation.get(pos));


                Toast.makeText(getActivity(), "تم تحديد المدينة", Toast.LENGTH_SHORT).show();



                // a location was already set up before, so just return to the previous screen
                if (SharedManager.newInstance().getBoolean(Constants.UsingCustomLocation,false)
                        || SharedManager.newInstance().getBoolean(Constants.UsingLocationFromList,false)
                        || SharedManager.newInstance().getBoolean(Constants.SkipLocation,false)) {

                    // The flag is set on both branches, so any later visit to this screen takes
                    // the go-back path.
                    SharedManager.newInstance().setBoolean(Constants.UsingLocationFromList, true);
                    ((AdvanceSelectLocationActivity)getContext()).onBackPressed();

                } else {
                    SharedManager.newInstance().setBoolean(Constants.UsingLocationFromList, true);

                    // On first setup only, the interstitial is requested before the next screen
                    // starts.
                    if (AdUtils.isAvailableAd(getContext())){
                        MyInterstitialAd.getInstance().loadAd();


                    }

                    // Clearing the task makes the calculation-method screen the new root, so Back
                    // cannot reach this setup flow.
                    startActivity(new Intent(
                            getContext(),
                            CalculationMethodActivity.class)

                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)

                            );

                }


            }
        });


        addLocationTV.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), AddingNewLocationActivity.class)));


        // Bound to the view lifecycle, so updates stop once the view is destroyed. A new list
        // replaces the current one only when it is larger. For example, with 0 locations an
        // emission of 120 is taken, and a later emission of 120 or fewer is ignored.
        LocationUtils.loadLocations(getContext()).observe(getViewLifecycleOwner(), new Observer<List<CustomLocation>>() {
            @Override
            public void onChanged(List<CustomLocation> customLocations) {
                if (locations != null) {

                    if (customLocations.size() > locations.size()) {
                        setLocations(customLocations);


                    }
                } else {

                    setLocations(customLocations);
                }
            }
        });

        return view;
    }


    /**
     * Case-sensitive substring match on either the name or the Arabic name. For example, "Cai"
     * matches "Cairo" but "cai" does not. The list is cleared first, so any server results
     * appended earlier are dropped.
     */
    void getFilterdLocations(String locationName) {

        filteredCustomLocation.clear();
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getName().contains(locationName) || locations.get(i).getNameAr().contains(locationName)) {
                filteredCustomLocation.add(locations.get(i));
            }
        }


        Log.d("myTag", "getFilterdLocations: " + filteredCustomLocation.size());
        // The adapter copies the list into its own, so rows change only through this call.
        locationRVAdapter.updateRV(filteredCustomLocation);


    }


    public void setLocations(List<CustomLocation> locations) {
        this.locations = locations;
        // Filters with the empty string, so the whole new list shows even if text is already
        // typed.
        getFilterdLocations("");
    }


    CustomListener.OnSelectCustomLocation onSelectCustomLocation;

    public void setOnSelectCustomLocation(CustomListener.OnSelectCustomLocation onSelectCustomLocation) {
        this.onSelectCustomLocation = onSelectCustomLocation;
    }


    /**
     * The request runs on the io scheduler, and its result is handled on the main thread, where
     * touching the views and the filtered list is allowed.
     */
    public void searchAboutCitiesOnLine(String city){

        ApiFactory.getApiFactory().getApiService().searchAboutCity(city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LocationsDTO>() {
                    @Override
                    public void accept(LocationsDTO dto) throws Exception {

                        // A null or empty result, or one for text that has changed since,
                        // leaves the list as it is. Errors are only printed.
                        if(dto.getLocations()!=null&&dto.getLocations().size()>0&&city.equals(mLocationET.getText()+"")){
                            // Appended after the local matches; the next keystroke clears them
                            // again through getFilterdLocations.
                            filteredCustomLocation.addAll(dto.getLocations());
                            locationRVAdapter.updateRV(filteredCustomLocation);

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        throwable.printStackTrace();


                    }
                });


    }

    void sendAnalytic(CustomLocation location) {
        // Any exception is swallowed, so an analytics failure cannot stop the selection flow.
        try {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundleScreen = new Bundle();
            bundleScreen.putString("locationName", location.getName() + "");
            // Lat and lng are joined with a comma; 30.0 and 31.2 give "30.0,31.2".
            bundleScreen.putString("lat_lng", location.getLat() + "," + location.getLng());
            // Logged as event "saveLocation" with the location name and the joined coordinates.
            mFirebaseAnalytics.logEvent("saveLocation", bundleScreen);
        } catch (Exception e) {

        }
    }
}
