/*
 * Hosts the video list screen: a toolbar, a button that opens AddYoutubeVideoActivity, and a
 * ViewPager of three FiliteredVideosFragment tabs linked to a TabLayout. newFilteredFragment
 * builds each tab with its index as the "position" argument, and that index chooses the fragment's
 * ordering. The tab labels come from the titles passed to addFragment.
 */
package com.welrelix.almoazin.ui.youtube.videoList.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.youtube.addVideo.view.AddYoutubeVideoActivity;
import com.welrelix.almoazin.ui.youtube.videoList.viewModel.YoutubeVideosVM;
import com.google.android.material.tabs.TabLayout;

public class YoutubeVideosActivity extends BaseActivity {

    YoutubeVideosVM youtubeVideosVM;
    Button btnAddVideo;
    Toolbar toolbar;
    TabLayout filiterTabLayout;
    ViewPager videosPager;
    VideosPagerAdapter videosPagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_videos);
        initViews();
        youtubeVideosVM = ViewModelProviders.of(this).get(YoutubeVideosVM.class);
        initPager();
    }

    void initPager()
    {
        filiterTabLayout = findViewById(R.id.filiterTabLayout);
        videosPager = findViewById(R.id.videosPager);
        videosPagerAdapter = new VideosPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets each tab's place, and that place must match the index
        // passed to newFilteredFragment.
        videosPagerAdapter.addFragment(newFilteredFragment(0) , "الاحدث");
        videosPagerAdapter.addFragment(newFilteredFragment(1) , "الاكثر مشاهدة");
        videosPagerAdapter.addFragment(newFilteredFragment(2) , "الاكثر مشاركة");
        videosPager.setAdapter(videosPagerAdapter);
        filiterTabLayout.setupWithViewPager(videosPager);
    }

    // the tab position decides how the fragment orders its videos
    FiliteredVideosFragment newFilteredFragment(int position)
    {
        FiliteredVideosFragment fragment = new FiliteredVideosFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        // The index goes in through arguments rather than a constructor, because arguments are
        // kept when the fragment is recreated.
        fragment.setArguments(arguments);
        return fragment;
    }

    void initViews()
    {
        toolbar = findViewById(R.id.toolbar);
        btnAddVideo = findViewById(R.id.btnAddVideo);
        // Making the toolbar the action bar routes its up button to onSupportNavigateUp.
        setSupportActionBar(toolbar);
        btnAddVideo.setOnClickListener(view -> {
            startActivity(new Intent(this , AddYoutubeVideoActivity.class));
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button, and returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }
}
