/*
 * Title-less download progress dialog. The constructor inflates the layout, finds its views and
 * sets the bar's maximum to 100, so callers pass progress as a percentage. setProgress updates the
 * bar and the text label together. The cancel button calls the registered OnCancelDownloadListener
 * and then dismisses, so a listener must be set before the user can press it.
 */
package com.welrelix.almoazin.ui.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrelix.almoazin.R;

public class DownloadDialog extends Dialog {


    Button mCancelBtn;
    TextView tv_percentage, mTitleDialog;
    ProgressBar progress_bar;
    Context context;

    public interface OnCancelDownloadListener {
        void onCancel();
    }

    private OnCancelDownloadListener onCancelDownloadListener;

    public DownloadDialog(Context context) {

        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);
        // A ColorDrawable built with no color is transparent, so only the layout's own background
        // shows around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        tv_percentage = findViewById(R.id.tv_percentage);
        mTitleDialog = findViewById(R.id.mTitleDialog);
        progress_bar = findViewById(R.id.progress_bar);
        mCancelBtn = findViewById(R.id.mCancelBtn);
        progress_bar.setMax(100);


        // The listener is read at click time, so it may be set after construction but must not be
        // null by then.
        mCancelBtn.setOnClickListener(view -> {
            onCancelDownloadListener.onCancel();
            dismiss();
        });
    }


    public void setTitleDialog(String suraName) {
        // The title is the ongong_download string, a space, then suraName.
        mTitleDialog.setText(context.getString(R.string.ongong_download) + " " + suraName);
    }


    public void setProgress(int progress) {
        progress_bar.setProgress(progress);
        // ProgressBar clamps to 0 through 100, but the label shows the raw value; passing 150
        // gives a full bar and the text "150 %".
        tv_percentage.setText(progress + " %");

    }

    public OnCancelDownloadListener getOnCancelDownloadListener() {
        return onCancelDownloadListener;
    }

    public void setOnCancelDownloadListener(OnCancelDownloadListener onCancelDownloadListener) {
        this.onCancelDownloadListener = onCancelDownloadListener;
    }

}
