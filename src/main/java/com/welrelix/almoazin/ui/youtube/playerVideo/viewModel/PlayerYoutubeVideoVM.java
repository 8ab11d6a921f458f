/*
 * Reads the videos stored in the app's local database as an Observable and reports view or share
 * updates for a video to the server. updateVideo runs the request on an io thread and only logs
 * the result, so a failed update is neither retried nor reported to the caller.
 */
package com.welrelix.almoazin.ui.youtube.playerVideo.viewModel;

import android.util.Log;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.model.source.network.ApiFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PlayerYoutubeVideoVM {

    public Observable<List<YoutubeVideo>> getVideos()
    {
        return APP.getApp().getDB().youtubeVideoDao().getVideosyoutube();
    }


    public void updateVideo(int updateType , int videoId)
    {
        // The service takes the id first and the update type second, which is the reverse of this
        // method's parameter order.
        ApiFactory.getApiFactory().getApiService()
                .updateVideo(videoId , updateType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                        Log.d("myTag", "updateVideo: ");
                } , e ->
                {
                    e.printStackTrace();
                });
    }
}
