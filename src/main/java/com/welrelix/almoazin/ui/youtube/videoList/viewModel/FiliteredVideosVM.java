/*
 * Creates the video LiveData once per ViewModel, and passes each report to a new
 * PlayerYoutubeVideoVM, so the list tabs and the player report through the same path.
 */
package com.welrelix.almoazin.ui.youtube.videoList.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.ui.youtube.playerVideo.viewModel.PlayerYoutubeVideoVM;

import java.util.List;

/**
 * ViewModel of one FiliteredVideosFragment tab: the stored videos as LiveData from the
 * youtubeVideo table, and the report of a share or view to the server.
 */
public class FiliteredVideosVM extends ViewModel {

    private LiveData<List<YoutubeVideo>> videos;

    /**
     * Room re-delivers the whole table whenever it changes. The same LiveData is returned on every
     * call, so a recreated view observes the same source.
     */
    public LiveData<List<YoutubeVideo>> getVideos() {
        // The DAO query is built on the first call only; later calls, including those after a
        // configuration change, get the cached object.
        if (videos == null) {
            videos = APP.getApp().getDB().youtubeVideoDao().getVideos();
        }
        return videos;
    }

    /**
     * Sends the update of the given type (2 = share) for the video with the given server id,
     * as the player screen does.
     */
    public void updateVideo(int type, int videoId) {
        // A new PlayerYoutubeVideoVM for each call, so nothing is kept between reports.
        new PlayerYoutubeVideoVM().updateVideo(type, videoId);
    }
}
