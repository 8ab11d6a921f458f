/*
 * Lists each prayer's manual offset and lets the user step it by one minute. The constructor
 * copies the given prayers into the adapter's own list. A tap reads the row's current position,
 * checks the new value against the bounds, updates the PrayerTime object, saves it through
 * SharedManager and rebinds only that row.
 */
package com.welrelix.almoazin.ui.appSettings.view.manualAdjustPrayerTimes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.PrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per prayer with its manual offset in minutes. The minus and plus buttons move the
 * offset by one minute and write it at once under the row's preference key, which azan.PrayerTime
 * adds to the calculated time.
 */
public class ManualSettingPrayerTimesRVAdapter extends RecyclerView.Adapter<ManualSettingPrayerTimesRVAdapter.Holder> {

    /**
     * Offsets stay within one hour either way.
     */
    public static final int MAX_ADJUST_MINUTES = 60;

    Context context;
    /**
     * The list is the adapter's own, so later changes to the caller's list are not seen. The
     * PrayerTime objects are shared, however, so setManualUpdate is visible to the caller too.
     */
    List<PrayerTime> prayerTimes = new ArrayList<>();

    public ManualSettingPrayerTimesRVAdapter(Context context, List<PrayerTime> prayerTimes) {
        this.context = context;
        // A null list gives an empty adapter, and getItemCount returns 0.
        if (prayerTimes != null)
            this.prayerTimes.addAll(prayerTimes);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manual_setting_prayer_time_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PrayerTime prayerTime = prayerTimes.get(position);
        holder.mPrayerNameTV.setText(prayerTime.getName());
        holder.mAdjustMinutesTV.setText(formatMinutes(prayerTime.getManualUpdate()));

        // The holder's current position is read at click time, so a recycled holder never writes
        // another row's key.
        holder.mMinusBtn.setOnClickListener(v -> changeMinutes(holder.getAdapterPosition(), -1));
        holder.mPlusBtn.setOnClickListener(v -> changeMinutes(holder.getAdapterPosition(), 1));
    }

    void changeMinutes(int position, int step) {
        // NO_POSITION means the row was removed or the adapter is updating; the tap is then
        // ignored.
        if (position == RecyclerView.NO_POSITION)
            return;
        PrayerTime prayerTime = prayerTimes.get(position);
        int minutes = prayerTime.getManualUpdate() + step;
        // Example: at +60 a plus tap gives 61, which is dropped and leaves the stored value alone.
        // At -59 a minus tap gives -60, which is kept.
        if (minutes > MAX_ADJUST_MINUTES || minutes < -MAX_ADJUST_MINUTES)
            return;
        prayerTime.setManualUpdate(minutes);
        // Saved before the rebind, so after each tap the stored preference and the shown number
        // agree.
        SharedManager.newInstance().setInt(prayerTime.getUpdatePrayerTimeKey(), minutes);
        // Rebinding the single row redraws its text through formatMinutes and reattaches its
        // listeners.
        notifyItemChanged(position);
    }

    /**
     * 5 gives "+5", -3 gives "-3" and 0 gives "0".
     */
    static String formatMinutes(int minutes) {
        return minutes > 0 ? "+" + minutes : String.valueOf(minutes);
    }

    @Override
    public int getItemCount() {
        return prayerTimes.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView mPrayerNameTV, mAdjustMinutesTV;
        Button mMinusBtn, mPlusBtn;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mPrayerNameTV = itemView.findViewById(R.id.mPrayerNameTV);
            mAdjustMinutesTV = itemView.findViewById(R.id.mAdjustMinutesTV);
            mMinusBtn = itemView.findViewById(R.id.mMinusBtn);
            mPlusBtn = itemView.findViewById(R.id.mPlusBtn);
        }
    }
}
