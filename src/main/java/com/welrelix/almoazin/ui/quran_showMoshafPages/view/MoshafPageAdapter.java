/*
 * ViewPager2 adapter that creates one PageFromMoshafFragment per position, for a fixed count of
 * 604, and passes each fragment its page number as the "page" argument.
 */
package com.welrelix.almoazin.ui.quran_showMoshafPages.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class MoshafPageAdapter extends FragmentStateAdapter {

    public MoshafPageAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public Fragment createFragment(int position) {

        Bundle args = new Bundle();
        // Positions are 0-based and pages are 1-based: position 0 gives page 1 and position 603
        // gives page 604.
        args.putInt("page", position + 1);
        Fragment fragment = new PageFromMoshafFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 604;
    }

}
