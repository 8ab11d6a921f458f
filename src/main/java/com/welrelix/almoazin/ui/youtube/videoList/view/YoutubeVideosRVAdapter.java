/*
 * Binds the videos of one list tab to video_item rows that show a thumbnail through Glide, the
 * title and the view count. FiliteredVideosFragment supplies the list through updateRV and the tap
 * handling through setOnVideoClicked. Row taps go to onClick and share-icon taps to onShare, and
 * both are dropped while no listener is set. Each update replaces the list as a whole.
 */
package com.welrelix.almoazin.ui.youtube.videoList.view;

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

public class YoutubeVideosRVAdapter extends RecyclerView.Adapter<YoutubeVideosRVAdapter.ViewHolder> {
    /**
     * Empty until the first updateRV, so the grid shows no rows while loading.
     */
    List<YoutubeVideo> videos = new ArrayList<>();

    public interface OnVideoClicked
    {
        void onClick(YoutubeVideo youtubeVideo);
        void onShare(YoutubeVideo youtubeVideo);
    }
    /**
     * Only one listener is kept; a later setOnVideoClicked replaces the earlier one.
     */
    OnVideoClicked onVideoClicked;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_item , viewGroup , false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        Log.d("myTag", "onBindViewHolder: youtubeUrl "+videos.get(position).getImageUrl());
        Glide.with(viewHolder.itemView.getContext())
                .load(videos.get(position).getImageUrl())
                .into(viewHolder.thumbnailsIV);
        viewHolder.videoTitle.setText(videos.get(position).getTitle());
        // The empty-string concatenation makes the int display as text instead of being read as a
        // resource id.
        viewHolder.showNumTV.setText(videos.get(position).getShowNum()+"");

        // The position is captured at bind time. This holds only because each update rebinds all
        // rows through notifyDataSetChanged.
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
        // The count follows whichever list object updateRV last stored.
        return videos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnailsIV , shareIcon;
        TextView videoTitle ,showNumTV;
        /**
         * The four views are found once per created row and reused on every bind.
         */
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
        // The caller's list is stored without copying, so the order the fragment gave it is the
        // order shown.
        this.videos = youtubeVideos;
        notifyDataSetChanged();
    }

    public void setOnVideoClicked(OnVideoClicked onVideoClicked)
    {
        this.onVideoClicked = onVideoClicked;
    }
}
