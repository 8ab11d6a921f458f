/*
 * Shows one tab of the video list in a two-column grid, ordered by the tab index passed in its
 * "position" argument. It observes FiliteredVideosVM.getVideos for the life of its view, hides the
 * progress bar once a non-empty list arrives, reorders that list and hands it to
 * YoutubeVideosRVAdapter. A row tap opens YoutubePlayerActivity with the video as JSON under
 * "video". A share tap opens the system chooser and reports the share through the view model.
 */
package com.welrelix.almoazin.ui.youtube.videoList.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.ui.youtube.playerVideo.view.YoutubePlayerActivity;
import com.welrelix.almoazin.ui.youtube.videoList.viewModel.FiliteredVideosVM;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class FiliteredVideosFragment extends Fragment {

    RecyclerView youtubeVideosRV;
    YoutubeVideosRVAdapter youtubeVideosRVAdapter;
    FiliteredVideosVM filiteredVideosVM;
    /**
     * Defaults to 0 when no argument is given, so such a fragment shows the reversed order.
     */
    int position;
    ProgressBar progress_bar;

    public FiliteredVideosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filiteredVideosVM = ViewModelProviders.of(this).get(FiliteredVideosVM.class);
        // Arguments are kept when the fragment is recreated, so the tab index is read again on
        // restore.
        if (getArguments() != null && getArguments().containsKey("position"))
        {
            position = getArguments().getInt("position");

            Log.d("myTag", "onCreate: argument postion "+position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_filitered_videos, container, false);
        progress_bar = view.findViewById(R.id.progress_bar);

        youtubeVideosRV = view.findViewById(R.id.youtubeVideosRV);
        youtubeVideosRV.setLayoutManager(new GridLayoutManager(getContext(),2));
        youtubeVideosRVAdapter = new YoutubeVideosRVAdapter();
        youtubeVideosRV.setAdapter(youtubeVideosRVAdapter);
        youtubeVideosRVAdapter.setOnVideoClicked(new YoutubeVideosRVAdapter.OnVideoClicked() {
            @Override
            public void onClick(YoutubeVideo youtubeVideo) {
                // The whole video travels as a Gson JSON string under the "video" extra.
                startActivity(new Intent(getActivity() , YoutubePlayerActivity.class)
                        .putExtra("video" , new Gson().toJson(youtubeVideo)));
            }

            @Override
            public void onShare(YoutubeVideo youtubeVideo) {

                // The link uses getVideoId, while the update below sends getId. These are
                // different fields of the same video.
                String shareText = "ِشاهد الان "+youtubeVideo.getTitle()+
                        " \n https://www.youtube.com/watch?v="+youtubeVideo.getVideoId();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "شارك الفيديو مع اصدقائك"));
                // The share update is sent as soon as the chooser opens, whether or not the user
                // completes the share.
                filiteredVideosVM.updateVideo(YoutubePlayerActivity.UPDATE_TYPE_SHARE , youtubeVideo.getId());
            }
        });


        // Observing with the view lifecycle removes this observer when the view is destroyed, so a
        // recreated view does not gain a second one.
        filiteredVideosVM.getVideos().observe(getViewLifecycleOwner(),videos -> {
            Log.d("myTag", "onCreateView: videos list"+videos.size());
            Log.d("myTag", "onCreateView: postion tab "+position);
            // An empty list leaves the progress bar visible and the grid as it was.
            if (videos.size() >0) {
                progress_bar.setVisibility(View.GONE);


                // tab 0: newest first, tab 1: most viewed, tab 2: most shared
                if (position == 0)
                {
                    // Reverses a copy, so the stored order is shown backwards each time the list
                    // is delivered again.
                    videos = new ArrayList<>(videos);
                    Collections.reverse(videos);
                }
                else if (position == 1)
                {
                    // Sorts the delivered list in place by descending view count, so counts 3, 10,
                    // 7 become 10, 7, 3. Because the sort is stable, equal counts keep their
                    // delivered order.
                    Collections.sort(videos , (video1 , video2) -> Integer.valueOf(video2.getShowNum()).compareTo(video1.getShowNum()));
                }
                else if (position ==2)
                {
                    // Uses the same descending order, this time by share count.
                    Collections.sort(videos , (video1 , video2) -> Integer.valueOf(video2.getShareNum()).compareTo(video1.getShareNum()));
                }


                // The adapter keeps this list object, which for tabs 1 and 2 is the delivered list
                // itself.
                youtubeVideosRVAdapter.updateRV(videos);
            }


        });
        return view;
    }

}
