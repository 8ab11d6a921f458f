/*
 * Shows a chosen video's title, view count and thumbnail, and lists every other stored video below
 * it. onCreate decodes the extra, shows the video and subscribes to the stored list. Each emission
 * replaces allVideos and filters it against currentVideo, which showVideo overwrites, so the list
 * leaves out whatever is on screen. The player, watch and share clicks read currentVideo at click
 * time, not the video given to onCreate. Every show and share is reported through
 * PlayerYoutubeVideoVM, and the subscription stays in disposables until onDestroy.
 */
package com.welrelix.almoazin.ui.youtube.playerVideo.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrelix.almoazin.R;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.ui.base.view.BaseActivity;
import com.welrelix.almoazin.ui.youtube.playerVideo.viewModel.PlayerYoutubeVideoVM;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one video, given as Gson JSON of a YoutubeVideo in the "video" extra, above the other
 * stored videos. The player area shows the thumbnail, and a tap on it opens the video in the
 * YouTube app or the browser.
 * A tap on a recommended video shows it in place of the current one.
 */
public class YoutubePlayerActivity extends BaseActivity {

    /** Update type sent to the server when a video is opened. */
    static final int UPDATE_TYPE_SHOW = 1;
    /** Update type sent to the server when a video is shared. */
    public static final int UPDATE_TYPE_SHARE = 2;

    Toolbar toolbar;
    FrameLayout playerView;
    ImageView playerThumbnailIV;
    TextView tvVideoTitle, tvShowNum, tvWatch, tvShareVideo;
    RecyclerView recommendedVideosRV;

    RecomendedVideosRVAdapter recomendedVideosRVAdapter;
    PlayerYoutubeVideoVM playerYoutubeVideoVM;
    /**
     * Written by the extra decode in onCreate and by showVideo; the click listeners and
     * showRecommended read it.
     */
    YoutubeVideo currentVideo;
    /**
     * The last list the view model emitted, never null. It is kept so a tap on a recommended video
     * can filter again without a new query.
     */
    List<YoutubeVideo> allVideos = new ArrayList<>();
    final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        playerYoutubeVideoVM = new PlayerYoutubeVideoVM();
        initViews();

        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("video")) {
            // Gson returns null for a null string, and the check below then ends the activity.
            currentVideo = new Gson().fromJson(getIntent().getExtras().getString("video"), YoutubeVideo.class);
        }
        if (currentVideo == null) {
            // Nothing to play: there is no video to show.
            finish();
            return;
        }
        // showVideo runs before the subscription, so the first emission is already filtered
        // against this video.
        showVideo(currentVideo);
        loadRecommendedVideos();
    }

    void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        playerView = findViewById(R.id.playerView);
        playerThumbnailIV = findViewById(R.id.playerThumbnailIV);
        tvVideoTitle = findViewById(R.id.tvVideoTitle);
        tvShowNum = findViewById(R.id.tvShowNum);
        tvWatch = findViewById(R.id.tvWatch);
        tvShareVideo = findViewById(R.id.tvShareVideo);
        recommendedVideosRV = findViewById(R.id.recommendedVideosRV);

        // The lambdas read the field on each click, so once a recommended video is shown they act
        // on that one.
        playerView.setOnClickListener(view -> openOnYoutube(currentVideo));
        tvWatch.setOnClickListener(view -> openOnYoutube(currentVideo));
        tvShareVideo.setOnClickListener(view -> shareVideo(currentVideo));

        recomendedVideosRVAdapter = new RecomendedVideosRVAdapter();
        recommendedVideosRV.setLayoutManager(new LinearLayoutManager(this));
        recommendedVideosRV.setAdapter(recomendedVideosRVAdapter);
        recomendedVideosRVAdapter.setOnVideoClicked(new RecomendedVideosRVAdapter.OnVideoClicked() {
            @Override
            public void onClick(YoutubeVideo youtubeVideo) {
                // Order matters: currentVideo must change before showRecommended filters, so the
                // new video leaves the list and the previous one comes back into it.
                showVideo(youtubeVideo);
                showRecommended();
                // Returns to the top, since the tapped row's position now holds a different video.
                recommendedVideosRV.scrollToPosition(0);
            }

            @Override
            public void onShare(YoutubeVideo youtubeVideo) {
                shareVideo(youtubeVideo);
            }
        });
    }

    /**
     * Puts the video in the player area and reports the view to the server.
     */
    void showVideo(YoutubeVideo video) {
        currentVideo = video;
        toolbar.setTitle(video.getTitle());
        tvVideoTitle.setText(video.getTitle());
        tvShowNum.setText(getString(R.string.misc_views, video.getShowNum()));
        Glide.with(this).load(video.getImageUrl()).into(playerThumbnailIV);
        // Every call reports a view, including the one from onCreate, so each tap on a recommended
        // video counts once.
        playerYoutubeVideoVM.updateVideo(UPDATE_TYPE_SHOW, video.getId());
    }

    /**
     * Reads the stored videos once they change and lists all but the current one.
     */
    void loadRecommendedVideos() {
        disposables.add(playerYoutubeVideoVM.getVideos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videos -> {
                    allVideos = videos != null ? videos : new ArrayList<>();
                    showRecommended();
                }, Throwable::printStackTrace));
    }

    void showRecommended() {
        List<YoutubeVideo> others = new ArrayList<>();
        for (YoutubeVideo video : allVideos) {
            // Matches by server id rather than by object, since the list and the current video are
            // separate objects. With no current video, nothing is filtered out.
            if (currentVideo == null || video.getId() != currentVideo.getId()) {
                others.add(video);
            }
        }
        recomendedVideosRVAdapter.updateRV(others);
    }

    void openOnYoutube(YoutubeVideo video) {
        if (video == null || video.getVideoId() == null) {
            return;
        }
        // The vnd.youtube scheme targets the YouTube app. When no activity handles it,
        // startActivity throws and the web watch page is tried instead.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + video.getVideoId()));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + video.getVideoId())));
            } catch (ActivityNotFoundException ignored) {
                // No app on the device can show a web page.
            }
        }
    }

    void shareVideo(YoutubeVideo video) {
        if (video == null) {
            return;
        }
        // Title, a line break, then the watch link built from getVideoId, the YouTube id. It
        // differs from getId, the server id used for reporting.
        String shareText = video.getTitle() + "\n https://www.youtube.com/watch?v=" + video.getVideoId();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.misc_share_video)));
        // Sent once the chooser has been started, whether or not the user goes on to share.
        playerYoutubeVideoVM.updateVideo(UPDATE_TYPE_SHARE, video.getId());
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels the database subscription so no emission reaches the adapter of a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }
}
