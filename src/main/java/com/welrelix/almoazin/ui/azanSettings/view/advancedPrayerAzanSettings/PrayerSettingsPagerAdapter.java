/*
 * Holds the per-prayer settings pages and their titles in two parallel lists, both filled by
 * addFragment. getItem, getCount and getPageTitle read the same index from them, so the two lists
 * always stay the same length.
 */
package com.welrelix.almoazin.ui.azanSettings.view.advancedPrayerAzanSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the per-prayer azan settings. Pages and their tab titles are shown in the order they
 * are added.
 */
public class PrayerSettingsPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public PrayerSettingsPagerAdapter(@NonNull FragmentManager fm) {
        // With this behavior only the page on screen reaches the resumed state; the others stop at
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Adds a page with its tab title. Call before the adapter is set on the pager, or call
     * notifyDataSetChanged afterwards.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each stored instance is handed out once.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
