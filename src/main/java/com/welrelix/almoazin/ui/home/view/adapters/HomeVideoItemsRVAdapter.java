/*
 * Shows a short preview list of videos with thumbnail, title and view count, and hands taps to an
 * OnVideoClicked listener borrowed from YoutubeVideosRVAdapter. A tap on the row calls onClick and
 * a tap on the share icon calls onShare, both with the video at that position. updateRV swaps the
 * list and redraws, and getItemCount caps how many rows are shown.
 */
package com.welrelix.almoazin.ui.home.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.ui.youtube.videoList.view.YoutubeVideosRVAdapter;
import com.welrelix.almoazin.util.ProgressAdsDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoItemsRVAdapter extends RecyclerView.Adapter<HomeVideoItemsRVAdapter.ViewHolder> {
    Context context;
    List<YoutubeVideo> videosItemList=new ArrayList<>();
    /**
     * Stays null until setOnVideoClicked is called; taps before then are ignored by the null
     * checks.
     */
    YoutubeVideosRVAdapter.OnVideoClicked onVideoClicked;
    ProgressAdsDialog dialog ;
    Intent intent = null ;

    public HomeVideoItemsRVAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_video_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.d("myTag", "onBindViewHolder: youtubeUrl "+videosItemList.get(position).getImageUrl() );

        Glide.with(holder.itemView.getContext()).load(videosItemList.get(position).getImageUrl()).into(holder.thumbnailsIV);
        holder.videoTitle.setText(videosItemList.get(position).getTitle());
        // Converted to a String before setText so the count is shown as text.
        holder.showNumTV.setText(videosItemList.get(position).getShowNum()+"");
        holder.itemView.setOnClickListener(view -> {
            if(onVideoClicked!=null)
                onVideoClicked.onClick(videosItemList.get(position));
        });

        holder.shareIcon.setOnClickListener(view -> {
            if(onVideoClicked!=null)
                onVideoClicked.onShare(videosItemList.get(position));
        });
    }
    /**
     * The listener is read at tap time, so it may be set before or after the list.
     */
    public void setOnVideoClicked(YoutubeVideosRVAdapter.OnVideoClicked onVideoClicked){
        this.onVideoClicked=onVideoClicked;
    }

    // The home screen shows at most four videos
    @Override
    public int getItemCount() {
        // Examples: seven videos give 4 rows, three give 3, and a null list gives 0; only the
        // first four entries are ever bound.
        if (videosItemList!=null && videosItemList.size()>4){
            return 4 ;
        }else {
            return videosItemList == null ? 0 : videosItemList.size();
        }
    }

    /**
     * Holds the given list itself, not a copy; a null list is accepted and counted as zero rows.
     */
    public void updateRV(List<YoutubeVideo>videos){
        this.videosItemList  = videos;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView videoTitle , showNumTV;
        ImageView thumbnailsIV , shareIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            shareIcon = itemView.findViewById(R.id.shareIcon);
            thumbnailsIV = itemView.findViewById(R.id.thumbnailsIV);
            videoTitle = itemView.findViewById(R.id.videoTitle);
            showNumTV = itemView.findViewById(R.id.showNumTV);
        }
    }
}
