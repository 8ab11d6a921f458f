/*
 * Shows one of two non-cancellable home-screen prompts, chosen from counters kept in
 * SharedManager. Either button then runs an interstitial ad through MyInterstitialAd. The
 * constructor reads Home_Popup and LastShowAskUser to choose the layout and writes Home_Popup at
 * once. The buttons record the day of the month, and showAd keeps a progress dialog open while the
 * ad loads.
 */
package com.welrelix.almoazin.ui.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.ProgressAdsDialog;

import java.util.Calendar;

public class AskUserDialog extends Dialog {

    Button okBtn, mCancelBtn;
    TextView mTitleDialog;
    int numberPopup;

    ProgressAdsDialog dialog;
    Context context;

    public AskUserDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        numberPopup = SharedManager.newInstance().getInt(Constants.Home_Popup, 0);
        int lastShowAskUser = SharedManager.newInstance().getInt(Constants.LastShowAskUser, 0);
        int dayMoth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // Only day numbers are compared, so the 5th of different months matches.
        if (numberPopup == 1 && lastShowAskUser == dayMoth) {
            setContentView(R.layout.dialog_home_popup1);
            SharedManager.newInstance().setInt(Constants.Home_Popup, 2);
        } else {
            setContentView(R.layout.dialog_ask_user);
            SharedManager.newInstance().setInt(Constants.Home_Popup, 1);
        }

        this.getWindow().setBackgroundDrawable(new ColorDrawable());
        okBtn = findViewById(R.id.okBtn);
        mCancelBtn = findViewById(R.id.mCancelBtn);
        mTitleDialog = findViewById(R.id.mTitleDialog);
        // With both turned off, Back and outside taps cannot close the dialog; only the buttons
        // lead out, through showAd.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mCancelBtn.setOnClickListener(view -> {
            SharedManager.newInstance().setBoolean(Constants.DontShowAskUser, true);
            SharedManager.newInstance().setInt(Constants.LastShowHomePopup, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            showAd();
        });

        okBtn.setOnClickListener(view -> {
            SharedManager.newInstance().setInt(Constants.LastShowAskUser, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            SharedManager.newInstance().setInt(Constants.LastShowHomePopup, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            showAd();
        });
    }

    void showAd() {
        // The cast needs the dialog to be built with an Activity context; any other Context throws
        // here when a button is tapped.
        MyInterstitialAd.getInstance().showAd((Activity) context, new MyInterstitialAd.OnMyInterstitialListner() {
            @Override
            public void onShowSuccess() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void notExist() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // This prompt closes itself only when no ad exists; after an ad is shown, only the
                // progress dialog is dismissed.
                dismiss();
            }

            @Override
            public void onLoadAd() {
                if (dialog == null) {
                    dialog = new ProgressAdsDialog(context);
                }
                dialog.show();
            }
        });
    }
}
