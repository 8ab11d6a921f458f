/*
 * Shows a list of posts, each with title, date, content text, action label and image, and opens a
 * screen for the tapped post after the interstitial ad flow. updateRV replaces the whole list and
 * redraws it. On a tap, MyInterstitialAd.showAd drives a shared progress dialog through onLoadAd
 * and onShowSuccess, and only notExist navigates: action type 1 opens the azan settings screen,
 * any other type opens the post details screen. The constructor's context must be an Activity,
 * since the click handler casts it.
 */
package com.welrelix.almoazin.ui.home.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.PostItem;
import com.welrelix.almoazin.ui.azanSettings.view.AzanSettingsActivity;
import com.welrelix.almoazin.ui.posts.detailsPost.DetailsPostActivity;
import com.welrelix.almoazin.util.MyInterstitialAd;
import com.welrelix.almoazin.util.ProgressAdsDialog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class HomePostItemsRVAdapter extends RecyclerView.Adapter<HomePostItemsRVAdapter.ViewHolder> {
    Context context;
    /**
     * Starts empty so getItemCount returns 0 before the first updateRV.
     */
    List<PostItem> postItemList = new ArrayList<>() ;
    ProgressAdsDialog dialog ;
    Intent intent = null ;

    public HomePostItemsRVAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_post_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvTitle.setText(postItemList.get(position).getTitle());
        // Shows only the first ten characters of the date, so the stored date string must be at
        // least that long; a 25-character value shows characters 0 to 9.
        holder.tvDate.setText(postItemList.get(position).getDate().substring(0,10) );
        holder.tvDiscription.setText(postItemList.get(position).getContent());
        holder.aztionTV.setText(postItemList.get(position).getActionName());
        Glide.with(context).load(postItemList.get(position).getImageUrl()).into(holder.imagePost);

        // Overrides the label set above with a fixed fallback text when the action name is null or
        // empty.
        if (postItemList.get(position).getActionName()!=null && postItemList.get(position).getActionName().length()>0){
            holder.aztionTV.setText(postItemList.get(position).getActionName());
        }else {
            holder.aztionTV.setText("عرض المزيد");
        }

        holder.itemView.setOnClickListener(view -> {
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
                    }if(postItemList.get(position).getActionType()==1){
                        context.startActivity(new Intent(context, AzanSettingsActivity.class));
                    }
                    else {
                    // The whole PostItem travels as a JSON string under the post extra, so
                    // DetailsPostActivity must read that key and parse the same shape back.
                    Gson gson=new Gson();
                    context.startActivity(new Intent(context, DetailsPostActivity.class).putExtra("post", gson.toJson(postItemList.get(position))));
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
        });
    }

    @Override
    public int getItemCount() {
        return postItemList.size();
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it show
     * up at the next redraw; notifyDataSetChanged rebinds every row.
     */
    public void updateRV(List<PostItem>postItems){
        this.postItemList  = postItems ;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle , tvDate , tvDiscription , aztionTV;
        ImageView mItemIV;
        RoundedImageView imagePost;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvDiscription = itemView.findViewById(R.id.tvDiscription);
            aztionTV = itemView.findViewById(R.id.aztionTV);
            imagePost = itemView.findViewById(R.id.imagePost);
        }
    }
}
