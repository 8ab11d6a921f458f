/*
 * Fills a home-screen grid with image tiles and routes a tap on each tile to a destination chosen
 * by its position. Each tap goes through MyInterstitialAd.showAd: onLoadAd shows a progress
 * dialog, onShowSuccess only dismisses it, and notExist dismisses it and then navigates. Tile 0
 * switches the pager of the hosting HomeActivity, while tiles 1 to 7 open an activity that the
 * switch stores in the shared intent field before the ad call. The context given to the
 * constructor must be an Activity, and a HomeActivity for tile 0, since the click handler casts
 * it.
 */
package com.welrelix.almoazin.ui.home.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.aboutUs.AboutUsActivity;
import com.welrelix.almoazin.ui.azkar.view.AzkarActivity;
import com.welrelix.almoazin.ui.home.view.HomeActivity;
import com.welrelix.almoazin.ui.quran_main.view.MainPageOfQuranActivity;
import com.welrelix.almoazin.ui.seb7a.Seb7aActivity;
import com.welrelix.almoazin.ui.variousAzkar.view.VariousAzkarActivity;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.ProgressAdsDialog;
import com.bumptech.glide.Glide;

public class HomeItemsRVAdapter extends RecyclerView.Adapter<HomeItemsRVAdapter.ViewHolder> {
    Context context;
    /**
     * Image resource ids, one per tile; the array order fixes which tile maps to which destination
     * in the click switch.
     */
    int[] items ;
    /**
     * One progress dialog, created on the first onLoadAd and reused by every later tap, so each
     * callback only needs to show or dismiss it.
     */
    ProgressAdsDialog dialog ;
    /**
     * Assigned in several switch branches, so it could not be a local: a local would not be
     * effectively final and the anonymous listener could not read it.
     */
    Intent intent = null ;

    public HomeItemsRVAdapter(Context context, int[] items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide loads the int as a resource id into this tile's image.
        Glide.with(context).load(items[position]).into(holder.mItemIV);

        holder.mItemIV.setOnClickListener(view -> {

            // Cases 1 to 7 only pick an Intent here; the activity is started later, from the
            // notExist callback of the ad flow below.
            switch (position) {
                case 0: {
                    // The first item switches the home pager to its second page after the ad
                    MyInterstitialAd.getInstance().showAd((Activity) context, new MyInterstitialAd.OnMyInterstitialListner() {
                        @Override
                        public void onShowSuccess() {
                            if (dialog!=null){
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void notExist() {
                            intent = null;
                            if (dialog!=null){
                                dialog.dismiss();
                            }
                            ((HomeActivity)context).pager.setCurrentItem(1);
                        }

                        @Override
                        public void onLoadAd() {
                            if (dialog==null){
                                dialog = new ProgressAdsDialog(context);
                            }
                            dialog.show();
                        }
                    });

                    break;
                }
                case 1: {
                    intent = new Intent(context, MainPageOfQuranActivity.class);
                    break;
                }
                case 2: {
                    intent = new Intent(context, VariousAzkarActivity.class);
                    break;
                }
                case 3: {
                    // AzkarActivity serves three tiles, 3, 4 and 5, which differ only in the
                    // azkarType extra that tells the screen which set to show.
                    intent = new Intent(context, AzkarActivity.class)
                            .putExtra("azkarType", "amAzkarKey");
                    break;
                }
                case 4: {
                    intent = new Intent(context, AzkarActivity.class)
                            .putExtra("azkarType", "pmAzkarKey");
                    break;
                }
                case 5: {
                    intent = new Intent(context, AzkarActivity.class)
                            .putExtra("azkarType", "prayerAzkarKey");
                    break;
                }
                case 6:
                    intent = new Intent(context, Seb7aActivity.class);
                    break;
                case 7:
                    intent = new Intent(context, AboutUsActivity.class);
                    break;
            }
            // Tile 0 already ran its own ad flow above, so this shared flow runs for tiles 1 to 7
            // only.
            if (position != 0){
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
                        // The start is skipped when intent is null.
                        if (intent!=null){
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onLoadAd() {
                        if (dialog==null){
                            dialog = new ProgressAdsDialog(context);
                        }
                        dialog.show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // One tile per resource id; an empty array gives an empty grid.
        return items.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mItemIV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemIV = itemView.findViewById(R.id.mItemIV);

        }
    }
}
