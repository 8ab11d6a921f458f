/*
 * Keeps zekr pages and their titles in two parallel lists. addFragment fills both, and first
 * copies the title into the page's arguments unless the page already has a zekr there. The pager
 * reads pages and titles by the same index.
 */
package com.welrelix.almoazin.ui.azkar.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One zekr a page. Each page is the fragment given to addFragment, and its title is the zekr text.
 * The title is also handed to the fragment as its ZekrItemFragment.ARG_ZEKR argument, so the page
 * can show it.
 */
public class AzakarPageAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public AzakarPageAdapter(@NonNull FragmentManager fm) {
        // FragmentStatePagerAdapter drops pages that move out of range and keeps only their saved
        // state. With this behavior only the shown page is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Must be called before the adapter is given to the pager, or notifyDataSetChanged must follow.
     */
    public void addFragment(Fragment fragment, String title) {
        // Arguments can be set only while the fragment is not yet added, which holds for a fresh
        // page.
        if (!fragment.isAdded()) {
            // Existing arguments are reused, so other keys the caller already set are kept.
            Bundle arguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            // A zekr the caller already set takes precedence over the title.
            if (!arguments.containsKey(ZekrItemFragment.ARG_ZEKR)) {
                arguments.putString(ZekrItemFragment.ARG_ZEKR, title);
            }
            fragment.setArguments(arguments);
        }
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
