/*
 * Keeps the home pager's fragments in one list that getItem, getCount and getFragment all read by
 * position. addFragment appends and tells the pager the count changed. instantiateItem writes back
 * whatever fragment the superclass returns, which may be one the FragmentManager already held, so
 * the list and the pager keep the same objects.
 */
package com.welrelix.almoazin.ui.home.view.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the home pager, in the order they are added: HomeActivity adds the dashboard
 * (HomeFragment) first and the prayer times (PrayerTiemsFragment) second.
 */
public class HomePageAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments = new ArrayList<>();

    public HomePageAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; the other one is kept started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * The fragment shown at this position. After the activity is recreated the fragment manager
     * hands back its restored fragments, and instantiateItem swaps them in here, so this always
     * returns the instance that is on screen.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The superclass may return a restored fragment for a position the list does not reach
        // yet, and this guard keeps set from throwing in that case.
        if (position < fragments.size())
            fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
