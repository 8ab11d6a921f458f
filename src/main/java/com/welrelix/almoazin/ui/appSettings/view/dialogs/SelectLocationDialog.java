/*
 * Dialog for picking a city from a list that the caller supplies through setLocations. Text typed
 * in the field filters that list locally by case-sensitive substring; no server search is made. A
 * tapped row is handed to onSelectCustomLocation and the dialog closes. The add-location link
 * opens the add screen and also closes the dialog.
 */
package com.welrelix.almoazin.ui.appSettings.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.ui.addingLocation.view.AddingNewLocationActivity;
import com.welrelix.almoazin.util.CustomListener;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationDialog extends Dialog {



    /**
     * Kept for starting the add-location screen from the click handler.
     */
    Context context;

    LocationRVAdapter locationRVAdapter;


    EditText mLocationET;
    RecyclerView mLocationRV;
    List<CustomLocation> locations;

    TextView addLocationTV;
    List<CustomLocation> filteredCustomLocation;


    public SelectLocationDialog(Context context) {
        super(context);
        this.context = context;
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_location);
        getWindow().setBackgroundDrawable(new ColorDrawable());


        mLocationET = findViewById(R.id.mLocationET);
        mLocationRV = findViewById(R.id.mLocationRV);
        addLocationTV = findViewById(R.id.addLocationTV);


        mLocationET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                getFilterdLocations(s + "");

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // The lists start empty, so nothing shows until setLocations is called.
        locations = new ArrayList<>();
        filteredCustomLocation = new ArrayList<>();
        // The no-argument constructor leaves colorType 0, so rows use black text.
        locationRVAdapter = new LocationRVAdapter();
        mLocationRV.setLayoutManager(new LinearLayoutManager(context));
        mLocationRV.setAdapter(locationRVAdapter);
        locationRVAdapter.setOnRVItemClick(new CustomListener.OnRVItemClick() {
            @Override
            public void onItemPosition(int pos) {
                // The position indexes filteredCustomLocation, which matches the rows because
                // every filter pushes it to the adapter. The listener must be set before a tap.
                onSelectCustomLocation.onSelect(filteredCustomLocation.get(pos));
                dismiss();
            }
        });


        addLocationTV.setOnClickListener(v -> {
            context.startActivity(new Intent(context, AddingNewLocationActivity.class));
            // Dismissed after starting the screen, so returning from adding a location does not
            // show this dialog again.
            dismiss();
        });


    }


    /**
     * An empty query matches every entry, and "Cai" matches "Cairo" while "cai" does not.
     */
    void getFilterdLocations(String locationName) {

        filteredCustomLocation.clear();
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getName().contains(locationName) || locations.get(i).getNameAr().contains(locationName)) {
                filteredCustomLocation.add(locations.get(i));
            }
        }


        Log.d("myTag", "getFilterdLocations: " + filteredCustomLocation.size());
        locationRVAdapter.updateRV(filteredCustomLocation);


    }


    public void setLocations(List<CustomLocation> locations) {
        // The caller's list is kept by reference, not copied.
        this.locations = locations;
        // Filtering with the empty string shows the full list, whatever text is in the field.
        getFilterdLocations("");
    }


    CustomListener.OnSelectCustomLocation onSelectCustomLocation;

    public void setOnSelectCustomLocation(CustomListener.OnSelectCustomLocation onSelectCustomLocation) {
        this.onSelectCustomLocation = onSelectCustomLocation;
    }


}
