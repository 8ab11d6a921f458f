/*
 * Builds the screen that lists every category from the all_azkar string array. onCreate sets the
 * layout, then initViews wires the toolbar and the RecyclerView and loads the array into the
 * adapter. The toolbar's up button behaves like back.
 */
package com.welrelix.almoazin.ui.variousAzkar.view;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.base.view.BaseActivity;

public class VariousAzkarActivity extends BaseActivity {
    VariousAzakrRVAdapter variousAzakrRVAdapter;
    RecyclerView mVariousAzakarRV;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_various_azkar);
        initViews();

    }

    void initViews() {
        mVariousAzakarRV = findViewById(R.id.mVariousAzakarRV);
        toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the action bar is what routes its up button to onSupportNavigateUp.
        setSupportActionBar(toolbar);
        variousAzakrRVAdapter = new VariousAzakrRVAdapter();
        mVariousAzakarRV.setLayoutManager(new LinearLayoutManager(this));
        mVariousAzakarRV.setAdapter(variousAzakrRVAdapter);
        // The array is loaded only after the adapter is attached. It must still happen before the
        // first layout, because the adapter has no array until then.
        variousAzakrRVAdapter.setAzkar(getResources().getStringArray(R.array.all_azkar));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up action as handled after back has been triggered.
        onBackPressed();
        return true;
    }
}
