/*
 * Builds a title-less dialog that fills the screen with the dialog_progress_ads layout, placed
 * over a ColorDrawable of color 0, so that only the layout itself is visible.
 */
package com.welrelix.almoazin.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.welrelix.almoazin.R;

public class ProgressAdsDialog extends Dialog {
    public ProgressAdsDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress_ads);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }
}
