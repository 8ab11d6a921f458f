/*
 * Keeps two parallel lists, fragments and titles, indexed by tab position. addFragment appends to
 * both, so one index gives a tab's fragment and its title. Unlike the home adapter it never calls
 * notifyDataSetChanged, so tabs added after the pager has read the count are not picked up.
 */
package com.welrelix.almoazin.ui.youtube.videoList.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of YoutubeVideosActivity: newest, most viewed, most shared. Each tab is a
 * FiliteredVideosFragment, and its title is what TabLayout.setupWithViewPager shows.
 */
public class VideosPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public VideosPagerAdapter(@NonNull FragmentManager fm) {
        // Only the visible tab is resumed; the others are kept started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Adds a tab; call before the adapter is set on the pager.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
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
