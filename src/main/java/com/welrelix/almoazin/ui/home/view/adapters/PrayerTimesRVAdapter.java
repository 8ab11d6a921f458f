/*
 * Lists the day's prayer times with a switch per row that turns the azan for that prayer on or
 * off, and opens azan settings when a row is tapped. Each row's position picks its preference key
 * in SharedManager: positions 0 to 5 map in order to Fajr, sunrise, Zuhr, Asr, Maghrib and Isha.
 * Binding reads the stored flag into the switch, and the switch listener writes the new state back
 * under the same key. A row tap runs the MyInterstitialAd flow with a shared progress dialog and
 * opens AzanSettingsActivity only from notExist.
 */
package com.welrelix.almoazin.ui.home.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSettingsActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.ProgressAdsDialog;

import java.util.ArrayList;
import java.util.List;

public class PrayerTimesRVAdapter extends RecyclerView.Adapter<PrayerTimesRVAdapter.Holder> {

    Context context;
    /**
     * The adapter's own list; updateRV copies entries into it, so the caller's list is not held.
     */
    List<CustomPrayerTime> customPrayerTimes = new ArrayList<>();
    List<String> PrayerTimes;
    String[] prayerTimesNames;
    ProgressAdsDialog dialog;
    private OnItemCheckedChangeListener onItemCheckedChangeListener;

    public PrayerTimesRVAdapter(Context context) {
        this.context = context;

    }

    @NonNull
    @Override
    public PrayerTimesRVAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.prayer_tiems_item, parent, false);
        Holder holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.mPrayerNameTV.setText(customPrayerTimes.get(position).getName());
        holder.mPrayerTimeTV.setText(customPrayerTimes.get(position).getPrayerTimeText());
        // Stays true for any position outside 0 to 5, so such rows show the switch on.
        boolean azanEnable=true;
        switch(position){
            case 0:
                azanEnable= SharedManager.newInstance().getBoolean(Constants.enableAzanFajr,true);
                Log.d("myTag", "azanEnable: "+ position+"  "+azanEnable);

                break;
            case 1:
                // Sunrise defaults to off when never set, while the five prayers default to on.
                azanEnable= SharedManager.newInstance().getBoolean(Constants.enableAzanSunrize,false);
                Log.d("myTag", "azanEnable: "+ position+"  "+azanEnable);
                break;
            case 2:
                azanEnable= SharedManager.newInstance().getBoolean(Constants.enableAzanZuhr,true);
                Log.d("myTag", "azanEnable: "+ position+"  "+azanEnable);
                break;
            case 3:
                azanEnable= SharedManager.newInstance().getBoolean(Constants.enableAzanAsr,true);
                Log.d("myTag", "azanEnable: "+ position+"  "+azanEnable);
                break;
            case 4:
                azanEnable= SharedManager.newInstance().getBoolean(Constants.enableAzanMaghribe,true);
                Log.d("myTag", "azanEnable: "+ position+"  "+azanEnable);
                break;
            case 5:
                azanEnable= SharedManager.newInstance().getBoolean(Constants.enableAzanIsha,true);
                Log.d("myTag", "azanEnable: "+ position+"  "+azanEnable);
                break;

        }

        // The stored flag is applied before the new listener is attached; since a holder only
        // comes back to its own row (see getItemViewType), any listener still attached from an
        // earlier bind writes to this same key.
        holder.switchPrayer.setChecked(azanEnable);

        // Writes on every toggle; position 4 switched off, for example, stores false under
        // enableAzanMaghribe, which the next bind reads back.
        holder.switchPrayer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d("myTag", "onBindViewHolder: "+ position+"  "+isChecked);

            switch(position){
                case 0:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanFajr,isChecked);

                    break;
                case 1:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanSunrize,isChecked);

                    break;
                case 2:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanZuhr,isChecked);

                    break;
                case 3:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanAsr,isChecked);

                    break;
                case 4:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanMaghribe,isChecked);

                    break;
                case 5:
                    SharedManager.newInstance().setBoolean(Constants.enableAzanIsha,isChecked);

                    break;

            }

        });

        holder.itemView.setOnClickListener(view -> {
            // The context must be an Activity for this cast.
            MyInterstitialAd.getInstance().showAd((Activity) context, new MyInterstitialAd.OnMyInterstitialListner() {
                @Override
                public void onShowSuccess() {
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                }

                @Override
                public void notExist() {
                    if (dialog!=null){
                        dialog.dismiss();
                    }
                    context.startActivity(new Intent(context, AzanSettingsActivity.class));
                }

                @Override
                public void onLoadAd() {
                    if (dialog==null){
                        dialog = new ProgressAdsDialog(context);
                    }
                    dialog.show();
                }
            });
        });

    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return customPrayerTimes.size();
    }

    public void updateRV(List<CustomPrayerTime> prayerTimes) {
        // Clear then addAll replaces the rows with a copy of the given entries; an empty list
        // leaves no rows.
        this.customPrayerTimes.clear();
        this.customPrayerTimes.addAll(prayerTimes);
        notifyDataSetChanged();
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    /**
     * Callback shape for a switch change, giving the row position and its new state;
     * setOnItemCheckedChangeListener stores an instance of it.
     */
    interface OnItemCheckedChangeListener {
        void onItemCheckedChanged(int position, boolean isChecked);
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView mPrayerNameTV, mPrayerTimeTV;
        SwitchCompat switchPrayer;

        public Holder(@NonNull View itemView) {
            super(itemView);
            mPrayerNameTV = itemView.findViewById(R.id.mPrayerNameTV);
            mPrayerTimeTV = itemView.findViewById(R.id.mPrayerTimeTV);
            switchPrayer = itemView.findViewById(R.id.switchPrayer);

        }
    }
}
