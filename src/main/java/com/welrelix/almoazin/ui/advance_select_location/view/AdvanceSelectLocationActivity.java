/*
 * Hosts the location-setup fragments in one frame. onCreate adds the options fragment once, and
 * the fragments call replaceFrame to switch to the manual search or back to the options. The
 * fromSplash flag read in onCreate is kept in a field, passed to every new options fragment, and
 * used to hide the Up arrow.
 */
package com.welrelix.almoazin.ui.advance_select_location.view;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.base.view.BaseActivity;

/**
 * Location setup: first the options (search, automatic, skip, summer time), then, on request,
 * the manual city search. The boolean extra "fromSplash" marks the first-run flow, where there is
 * no earlier screen to go back to.
 */
public class AdvanceSelectLocationActivity extends BaseActivity {

    /**
     * Frame codes for replaceFrame.
     */
    public static final int FRAME_OPTIONS = 1;
    public static final int FRAME_SEARCH_MANUAL = 2;

    Toolbar toolbar;
    boolean fromSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_select_location);
        // Points the static APP.context at this activity, so code that reads it after this point
        // works with this screen.
        APP.context = this;
        fromSplash = getIntent().getBooleanExtra("fromSplash", false);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The first-run flow clears the task, so there is no screen to go up to.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(!fromSplash);
        }

        // After a configuration change the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.selectLocationFrame, new LocationOptionFragment(fromSplash))
                    .commit();
        }
    }

    /**
     * Shows the screen for the given code: 1 the location options, 2 the manual city search.
     * The search is put on the back stack, so Back returns to the options.
     */
    public void replaceFrame(int frame) {
        Fragment fragment;
        switch (frame) {
            case FRAME_SEARCH_MANUAL:
                fragment = new SearchLocationManualFragment();
                break;
            case FRAME_OPTIONS:
            default:
                // Any unknown code falls back to the options, so replaceFrame always shows a
                // fragment.
                fragment = new LocationOptionFragment(fromSplash);
                break;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.selectLocationFrame, fragment);
        // Every call pushes a new entry. Asking for the options from the search screen therefore
        // stacks a fresh options page instead of popping back to the old one.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like Back: it pops the search page if one is shown, otherwise it
        // finishes the activity.
        onBackPressed();
        return true;
    }
}
