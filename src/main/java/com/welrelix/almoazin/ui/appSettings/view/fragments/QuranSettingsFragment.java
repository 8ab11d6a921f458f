/*
 * Declares a fragment with no members, so it keeps all of Fragment's default behavior and supplies
 * no view of its own.
 */
package com.welrelix.almoazin.ui.appSettings.view.fragments;

import androidx.fragment.app.Fragment;

public class QuranSettingsFragment extends Fragment {
}
