/*
 * First setup step, where the user picks a language from a radio group. Each of the three buttons
 * maps to one Constants value, which is stored in language. Save passes that value to the hosting
 * FirstInstallationActivity, which moves on to the location step. Until a button has been checked,
 * Save does nothing.
 */
package com.welrelix.almoazin.ui.first_installation.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.first_installation.FirstInstallationActivity;
import com.welrelix.almoazin.util.Constants;

public class LanguageFragment extends Fragment {
    RadioGroup languageRG;
    Button saveBtn;
    String language = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_language, container, false);
        languageRG = view.findViewById(R.id.languageRG);
        languageRG.setOnCheckedChangeListener((group, checkedId) -> {
            // A checked id other than the three listed leaves language as it was.
            switch (checkedId) {

                case R.id.lang_ar:
                    language = Constants.ARABIC;
                    break;
                case R.id.lang_en:
                    language = Constants.ENGLISH;
                    break;
                case R.id.lang_fs:
                    language = Constants.France;
                    break;


            }
        });
        saveBtn = view.findViewById(R.id.saveBtn);

        saveBtn.setOnClickListener(view1 -> {
            Log.d("mytag", "onCreateView: "+language);
            if (!language.equals(""))
                ((FirstInstallationActivity) getContext()).finishSelectLanguage(language);
        });
        return view;
    }
}
