package com.welrelix.almoazin.ui.youtube.videoList.viewModel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.model.source.network.ApiFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * ViewModel of one FiliteredVideosFragment tab: the stored videos as LiveData from the
 * youtubeVideo table, and the report of a share or view to the server.
 */
public class FiliteredVideosVM extends ViewModel {

    private LiveData<List<YoutubeVideo>> videos;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Room re-delivers the whole table whenever it changes. The same LiveData is returned on every
     * call, so a recreated view observes the same source.
     */
    public LiveData<List<YoutubeVideo>> getVideos() {
        if (videos == null) {
            videos = APP.getApp().getDB().youtubeVideoDao().getVideos();
        }
        return videos;
    }

    /**
     * Sends the update of the given type (2 = share) for the video with the given server id. The
     * API takes videoId first, then the type. The answer is only logged.
     */
    public void updateVideo(int type, int videoId) {
        disposables.add(ApiFactory.getApiFactory().getApiService()
                .updateVideo(videoId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> Log.d("myTag", "updateVideo: " + type),
                        Throwable::printStackTrace));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
