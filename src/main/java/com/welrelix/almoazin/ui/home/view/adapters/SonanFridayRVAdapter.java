/*
 * Shows the list of Friday practices, one row per item with its text, a done marker or check icon,
 * and a switch. The row and the check icon both go through MyInterstitialAd first: a progress
 * dialog shows while an ad loads and closes when it shows or is absent. Only the notExist callback
 * changes data: it marks the item done, saves the whole list and today's day of year through
 * SharedManager, redraws, and for position 1 opens the Moshaf reader. The switch skips the ad and
 * saves the same way.
 */
package com.welrelix.almoazin.ui.home.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.SonanFriday;
import com.welrelix.almoazin.model.dto.Sura;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.ui.quran_showMoshafPages.view.ShowMoshafActivity;
import com.welrelix.almoazin.util.Constants;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.ProgressAdsDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SonanFridayRVAdapter extends RecyclerView.Adapter<SonanFridayRVAdapter.Holder> {

    /**
     * Backing list for all rows. updateRV refills it in place, and the tap and switch handlers
     * change items in it and then save the whole list.
     */
    List<SonanFriday> sonanFridays =new ArrayList<>();
    List<String> PrayerTimes;
    /**
     * One progress dialog shared by every row. It is created on the first ad load and reused after
     * that.
     */
    ProgressAdsDialog dialog;

    String [] prayerTimesNames;
    Context context;


    private OnItemCheckedChangeListener onItemCheckedChangeListener;

    public SonanFridayRVAdapter(Context context){
        this.context=context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sonan_friday_item,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.sonanTV.setText(sonanFridays.get(position).getContent());
        // A done item shows tvDone and hides the check icon. Any other item shows the reverse, so
        // the two views are never visible together.
        if (sonanFridays.get(position).isDone()) {
            holder.tvCheckSona.setVisibility(View.GONE);
            holder.tvDone.setVisibility(View.VISIBLE);
        } else {
            holder.tvCheckSona.setVisibility(View.VISIBLE);
            holder.tvDone.setVisibility(View.GONE);
        }

        // A row tap acts only at position 1. It does so only when notExist runs; onShowSuccess
        // just closes the dialog.
        holder.itemView.setOnClickListener( v -> MyInterstitialAd.getInstance().showAd((Activity)context, new MyInterstitialAd.OnMyInterstitialListner() {
            @Override
            public void onShowSuccess() {
                if (dialog!=null)
                    dialog.dismiss();
            }
            @Override
            public void notExist() {
                if (dialog!=null)
                    dialog.dismiss();

                // Position 1 marks itself done, saves the list, redraws, and opens the reader at
                // sura index 17 with that sura's name.
                if (position==1){
                    sonanFridays.get(position).setDone(true);
                    SharedManager.newInstance().saveTypedList(sonanFridays, new TypeToken<List<Sura>>() {}.getType(), Constants.SonanFridayStr);
                    // The day of year is saved with each list write. For example, the 45th day of
                    // the year stores 45.
                    SharedManager.newInstance().setInt(Constants.DayOfYear,Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                    notifyDataSetChanged();

                    context.startActivity(new Intent(APP.context, ShowMoshafActivity.class).putExtra("positionSura", 17).putExtra("suraName", "الكهف"));
                }
            }
            @Override
            public void onLoadAd() {
                if (dialog==null) {
                    dialog=new ProgressAdsDialog(context);
                }
                dialog.show();
            }
        }));

        // The check icon can mark any row done, but it uses the same ad flow, so nothing changes
        // unless notExist runs.
        holder.tvCheckSona.setOnClickListener(v -> MyInterstitialAd.getInstance().showAd((Activity)context, new MyInterstitialAd.OnMyInterstitialListner() {
            @Override
            public void onShowSuccess() {
                if (dialog!=null)
                    dialog.dismiss();
            }
            @Override
            public void notExist() {
                if (dialog!=null)
                    dialog.dismiss();

                sonanFridays.get(position).setDone(true);

                SharedManager.newInstance().saveTypedList(sonanFridays, new TypeToken<List<Sura>>() {}.getType(), Constants.SonanFridayStr);
                SharedManager.newInstance().setInt(Constants.DayOfYear,Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                notifyDataSetChanged();
                // Only position 1 also opens the reader, after its done state is saved and the
                // rows are redrawn.
                if (position==1){
                    context.startActivity(new Intent(APP.context, ShowMoshafActivity.class).putExtra("positionSura", 17).putExtra("suraName", "الكهف"));
                }

            }
            @Override
            public void onLoadAd() {
                if (dialog==null) {
                    dialog=new ProgressAdsDialog(context);
                }
                dialog.show();
            }

        }));

        // The checked state is applied before the new listener is attached, so this setChecked
        // call does not trigger this bind's save.
        holder.switchSonan.setChecked(sonanFridays.get(position).isDone());
        // Switch changes write isChecked straight into the item and save the list. Unlike the
        // taps, they do not call notifyDataSetChanged.
        holder.switchSonan.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d("myTag", "onBindViewHolder: "+position+"  "+isChecked);

            sonanFridays.get(position).setDone(isChecked);

            SharedManager.newInstance().saveTypedList(sonanFridays, new TypeToken<List<Sura>>() {}.getType(), Constants.SonanFridayStr);
            SharedManager.newInstance().setInt(Constants.DayOfYear,Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the backing list, so it is zero until updateRV supplies
        // items.
        return sonanFridays.size();
    }

    /**
     * Copies the given items into the existing list instead of keeping the caller's list, then
     * redraws every row.
     */
    public void updateRV(List<SonanFriday> sonanFridays) {

        this.sonanFridays.clear();
        this.sonanFridays.addAll(sonanFridays);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder made for one position is never reused
        // at another. For example, row 2 only ever receives holders created for type 2.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever its place in the list changes.
        return position;
    }

    class Holder extends RecyclerView.ViewHolder{
        TextView sonanTV,tvDone;
        ImageView tvCheckSona;
        SwitchCompat switchSonan;

        public Holder(@NonNull View itemView) {
            super(itemView);
            sonanTV=itemView.findViewById(R.id.sonanTV);
            tvDone=itemView.findViewById(R.id.tvDone);
            tvCheckSona=itemView.findViewById(R.id.tvCheckSona);
            switchSonan=itemView.findViewById(R.id.switchSonan);
        }

    }


    interface OnItemCheckedChangeListener {
        void onItemCheckedChanged(int position, boolean isChecked);
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        this.onItemCheckedChangeListener = listener;
    }

}
