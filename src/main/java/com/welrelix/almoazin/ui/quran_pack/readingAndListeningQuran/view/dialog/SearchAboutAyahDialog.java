/*
 * Asks for an ayah number in a dialog that the back key and outside taps cannot close. OK passes
 * the entered number to the registered listener, and both buttons then go through showAd. showAd
 * asks the interstitial helper for an ad and shows a progress dialog while the ad loads. This
 * dialog dismisses itself only in the notExist callback. The listener must be set before OK is
 * pressed with text, and the context must be an Activity because showAd casts it.
 */
package com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.ProgressAdsDialog;

import java.util.Calendar;

public class SearchAboutAyahDialog extends Dialog {
    Context context;
    TextView mTitleDialog;
    EditText mAyahET;
    Button okBtn, mCancelBtn;
    ProgressAdsDialog dialog;
    public interface OnAyahNumberChangeListener {
        void onAyahNumberChanged(int ayahNumber);
    }
    private OnAyahNumberChangeListener onAyahNumberChangeListener;
    int numberPopup;

    public SearchAboutAyahDialog(@NonNull final Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_about_ayah);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        okBtn = findViewById(R.id.okBtn);
        mCancelBtn = findViewById(R.id.mCancelBtn);
        mTitleDialog = findViewById(R.id.mTitleDialog);
        mAyahET = findViewById(R.id.mAyahET);


        // With both cancel paths disabled, the dialog closes only through showAd's notExist
        // callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mCancelBtn.setOnClickListener(view -> {
            // Cancel stores DontShowAskUser as true and LastShowHomePopup as the day of the month
            // (1 to 31), with no month or year.
            SharedManager.newInstance().setBoolean(Constants.DontShowAskUser, true);
            SharedManager.newInstance().setInt(Constants.LastShowHomePopup, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            showAd();

        });

        okBtn.setOnClickListener(view -> {
            // Empty text skips the callback. Any other text must be a whole number within int
            // range, and a listener must already be set.
            if (!mAyahET.getText().toString().isEmpty()){
                onAyahNumberChangeListener.onAyahNumberChanged(Integer.parseInt(mAyahET.getText().toString()));
            }
            showAd();
        });
    }


    void showAd() {
        // The cast requires the dialog to have been built with an Activity context.
        MyInterstitialAd.getInstance().showAd((Activity) context, new MyInterstitialAd.OnMyInterstitialListner() {
            @Override
            public void onShowSuccess() {
                // After an ad shows, only the progress dialog closes, and this dialog stays open.
                if (dialog != null)
                    dialog.dismiss();
            }

            @Override
            public void notExist() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dismiss();

            }

            @Override
            public void onLoadAd() {
                // The progress dialog is created on the first load and reused on later loads.
                if (dialog == null) {
                    dialog = new ProgressAdsDialog(context);
                }
                dialog.show();
            }
        });
    }

    public OnAyahNumberChangeListener getOnAyahNumberChangeListener() {
        return onAyahNumberChangeListener;
    }

    public void setOnAyahNumberChangeListener(OnAyahNumberChangeListener onAyahNumberChangeListener) {
        this.onAyahNumberChangeListener = onAyahNumberChangeListener;
    }
}
