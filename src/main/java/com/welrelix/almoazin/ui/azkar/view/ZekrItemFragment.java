/*
 * Page fragment that reads its zekr text from the arguments bundle when its view is created and
 * shows it in a single TextView; it keeps nothing else.
 */
package com.welrelix.almoazin.ui.azkar.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrelix.almoazin.R;

/**
 * One page of AzkarActivity: shows the text of a single zekr. The text comes in the ARG_ZEKR
 * argument, which AzakarPageAdapter.addFragment sets from the page title.
 */
public class ZekrItemFragment extends Fragment {

    /**
     * The key under which AzakarPageAdapter writes the text; both sides must use this constant.
     */
    public static final String ARG_ZEKR = "zekr";

    TextView tvZekr;

    /**
     * The framework recreates fragments through this constructor and restores their arguments, so
     * the text has to arrive through ARG_ZEKR and not through a constructor field.
     */
    public ZekrItemFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zekr_item, container, false);
        tvZekr = view.findViewById(R.id.tvZekr);
        // Without the argument the page stays blank rather than failing.
        if (getArguments() != null && getArguments().getString(ARG_ZEKR) != null) {
            tvZekr.setText(getArguments().getString(ARG_ZEKR));
        } else {
            tvZekr.setText("");
        }
        return view;
    }
}
