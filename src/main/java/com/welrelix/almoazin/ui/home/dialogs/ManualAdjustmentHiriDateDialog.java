/*
 * Lets the user shift the Hijri date by whole days, relative to the shift already saved. A seek
 * bar and plus and minus buttons both edit adjustDays. On Agree, the pending shift is added to the
 * stored AdjustmentHijriData total, saved, and passed to the ManualAdjustmentLisenter. So
 * setManualAdjustmentLisenter must be called before the user taps Agree.
 */
package com.welrelix.almoazin.ui.home.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.appSettings.view.manualAdjustPrayerTimes.ManualAdjustmentLisenter;
import com.welrelix.almoazin.util.Constants;

public class ManualAdjustmentHiriDateDialog extends Dialog {

    /**
     * Pending change in days for this dialog instance, starting at zero; the seek bar shows it
     * offset by 61.
     */
    int adjustDays = 0;
    String updatePrayerTimeKey;
    TextView title, mAdjustDay, minMintuate, maxMintuate;
    SeekBar minuateSeekbar;
    ImageView tv_plus, tv_minus;
    Button agree, cancel;
    ManualAdjustmentLisenter manualAdjustmentLisenter;

    public ManualAdjustmentHiriDateDialog(Context mContext) {
        super(mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_manual_adjustment_hijri_date);
        this.getWindow().setBackgroundDrawable(new ColorDrawable());

        // The onClickListener field is already set at this point, since field initializers run
        // right after super() and before the rest of the constructor.
        initViews(mContext);
    }

    void initViews(Context context) {
        title = findViewById(R.id.title);
        mAdjustDay = findViewById(R.id.mAdjustDay);
        minMintuate = findViewById(R.id.minMintuate);
        maxMintuate = findViewById(R.id.maxMinuate);

        tv_plus = findViewById(R.id.tv_plus);
        tv_minus = findViewById(R.id.tv_minus);
        agree = findViewById(R.id.agree);
        cancel = findViewById(R.id.cancel);
        minuateSeekbar = findViewById(R.id.minuateSeekbar);

        cancel.setOnClickListener(onClickListener);
        agree.setOnClickListener(onClickListener);
        tv_plus.setOnClickListener(onClickListener);
        tv_minus.setOnClickListener(onClickListener);


        minuateSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 61 is the zero point, and every branch ends at progress minus 61, so 58
                // gives -3 and 65 gives 4.
                if (seekBar.getProgress() > 61) {
                    adjustDays = seekBar.getProgress() - 61;
                } else if (seekBar.getProgress() < 61) {
                    adjustDays = seekBar.getProgress() - 61;
                } else {
                    adjustDays = 0;
                }
                // adjustDays follows the bar only when the drag ends, since onProgressChanged does
                // nothing.
                mAdjustDay.setText("" + adjustDays);
            }
        });

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_minus:
                    adjustDays = adjustDays - 1;
                    setSeekbar(adjustDays);
                    break;
                case R.id.tv_plus:
                    adjustDays = adjustDays + 1;
                    setSeekbar(adjustDays);
                    break;
                case R.id.agree:
                    // Example: a saved shift of 1 and a pending -2 saves -1 and passes -1, so the
                    // listener gets the new total, not the change.
                    adjustDays = SharedManager.newInstance().getInt(Constants.AdjustmentHijriData, 0) + adjustDays;
                    SharedManager.newInstance().setInt(Constants.AdjustmentHijriData, adjustDays);
                    manualAdjustmentLisenter.adjustDate(adjustDays);
                    dismiss();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the count, its label and the bar together. Calling setProgress here does not loop back,
     * because onProgressChanged is empty and onStopTrackingTouch fires only on touch.
     */
    void setSeekbar(int dayShift) {
        adjustDays = dayShift;
        mAdjustDay.setText("" + dayShift);
        minuateSeekbar.setProgress(dayShift + 61);
    }

    void setTitle(String tTitle) {
        title.setText(tTitle);
    }

    public void setUpdatePrayerTimeKey(String updatePrayerTimeKey) {
        this.updatePrayerTimeKey = updatePrayerTimeKey;
    }

    public void setManualAdjustmentLisenter(ManualAdjustmentLisenter manualAdjustmentLisenter) {
        this.manualAdjustmentLisenter = manualAdjustmentLisenter;
    }
}
