/*
 * Shows YoutubeVideo items as video_item rows, each with a thumbnail loaded by Glide, a title and
 * a view count. updateRV replaces the whole list, and taps on a row or on its share icon go to the
 * single listener set with setOnVideoClicked. While no listener is set, taps are ignored.
 */
package com.welrelix.almoazin.ui.youtube.playerVideo.view;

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
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RecomendedVideosRVAdapter extends RecyclerView.Adapter<RecomendedVideosRVAdapter.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before the first update. updateRV stores the
     * caller's list itself, so the caller's later changes to it appear only after another notify.
     */
    List<YoutubeVideo> videos = new ArrayList<>();

    public interface OnVideoClicked
    {
        /**
         * onClick is called for a tap on the row and onShare for a tap on its share icon.
         */
        void onClick(YoutubeVideo youtubeVideo);
        void onShare(YoutubeVideo youtubeVideo);
    }
    OnVideoClicked onVideoClicked;

    @NonNull
    @Override
    public RecomendedVideosRVAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_item , viewGroup , false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecomendedVideosRVAdapter.ViewHolder viewHolder, int position) {
        Log.d("myTag", "onBindViewHolder: youtubeUrl " + videos.get(position).getImageUrl());
        Glide.with(viewHolder.itemView.getContext())
                .load(videos.get(position).getImageUrl())
                .into(viewHolder.thumbnailsIV);
        viewHolder.videoTitle.setText(videos.get(position).getTitle());
        // Appending an empty string turns the int count into text. Passing the bare int would make
        // setText treat it as a string resource id.
        viewHolder.showNumTV.setText(videos.get(position).getShowNum()+"");

        // The listeners capture the position at bind time. They stay correct only because updateRV
        // rebinds every row through notifyDataSetChanged.
        viewHolder.itemView.setOnClickListener(view -> {
            if (onVideoClicked != null)
            {
                onVideoClicked.onClick(videos.get(position));
            }
        });

        viewHolder.shareIcon.setOnClickListener(view -> {
            if (onVideoClicked != null)
            {
                onVideoClicked.onShare(videos.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up its four views once when the row is created, so binding only fills in data.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnailsIV , shareIcon;
        TextView videoTitle ,showNumTV;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            shareIcon = itemView.findViewById(R.id.shareIcon);
            thumbnailsIV = itemView.findViewById(R.id.thumbnailsIV);
            videoTitle = itemView.findViewById(R.id.videoTitle);
            showNumTV = itemView.findViewById(R.id.showNumTV);
        }
    }

    public void updateRV(List<YoutubeVideo> youtubeVideos)
    {
        this.videos = youtubeVideos;
        // notifyDataSetChanged rebinds every visible row, since no finer change information is
        // available.
        notifyDataSetChanged();
    }

    public void setOnVideoClicked(OnVideoClicked onVideoClicked)
    {
        // Setting null turns taps off again, because both handlers check for null.
        this.onVideoClicked = onVideoClicked;
    }
}
