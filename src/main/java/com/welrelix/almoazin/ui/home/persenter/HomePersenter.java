/*
 * Presenter for the home screen. It works out the next prayer, shows its name and runs a
 * one-second countdown on the view. It also loads posts from the network, keeping them in a field,
 * and stores fetched YouTube videos in the local database before reading them back for display.
 * getReminderTime must run before startCounter, because startCounter reads nextPrayerTime and
 * would fail while it is still null.
 */
package com.welrelix.almoazin.ui.home.persenter;

import android.os.Handler;
import android.util.Log;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.R;
import com.welrelix.almoazin.azan.PrayerTime;
import com.welrelix.almoazin.model.dto.CustomPrayerTime;
import com.welrelix.almoazin.model.dto.PostItem;
import com.welrelix.almoazin.model.dto.YoutubeVideo;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.ui.home.view.HomeView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HomePersenter {

    HomeView homeView;

    CustomPrayerTime nextPrayerTime;

    List<PostItem> posts;

    public HomePersenter(HomeView homeView) {
        this.homeView = homeView;
    }

    // get next prayer to reminding
    public void getReminderTime() {
        this.nextPrayerTime = new PrayerTime().getNextPrayer();
    }

    Handler handler;
    Runnable countdownRunnable;

    public void startCounter() {
        // change prayer name
        switch (nextPrayerTime.getPrayerIndex()) {
            case 11:
                homeView.setNextPrayerName(APP.context.getResources().getString(R.string.fajar));
                break;
            case 12:
                homeView.setNextPrayerName(APP.context.getResources().getString(R.string.sunrize));
                break;
            case 13:
                homeView.setNextPrayerName(APP.context.getResources().getString(R.string.zuhr));
                break;
            case 14:
                homeView.setNextPrayerName(APP.context.getResources().getString(R.string.asr));
                break;
            case 15:
                homeView.setNextPrayerName(APP.context.getResources().getString(R.string.maghrib));
                break;
            case 16:
                homeView.setNextPrayerName(APP.context.getResources().getString(R.string.isha));
                break;
        }

        long millis = Calendar.getInstance().getTimeInMillis();
        // Remaining seconds, truncated by integer division. It sits in a one-element array so the
        // anonymous Runnable can decrement it, since captured locals must be effectively final.
        long[] chrono = {(nextPrayerTime.getTime() - millis) / 1000};
        // A no-argument Handler binds to the calling thread's Looper, so this must be called from
        // a thread that has one, such as the main thread.
        handler = new Handler();
        handler.postDelayed(
                countdownRunnable = new Runnable() {
                    @Override
                    public void run() {

                        // Splits the seconds into parts; for example, 3725 gives hours 1, min 62 -
                        // 60 = 2 and sec 3725 - 3720 = 5, shown as "01", "02", "05".
                        long hours = chrono[0] / 60 / 60;
                        long min = chrono[0] / 60 - hours * 60;
                        long sec = chrono[0] - (hours * 60 * 60 + min * 60);

                        String strHours = "" + hours;
                        String strMins = "" + min;
                        String strSecs = "" + sec;
                        // Pads single digits to two characters; values of 10 or more are shown as
                        // they are.
                        if (hours < 10)
                            strHours = "0" + hours;
                        if (min < 10)
                            strMins = "0" + min;
                        if (sec < 10)
                            strSecs = "0" + sec;

                        homeView.setReminderTime(strHours, strMins, strSecs);

                        // The value is shown before it is decremented. Once it reaches 0 nothing
                        // is reposted, so the last update shows 00:00:01.
                        chrono[0]--;
                        if (chrono[0] > 0)
                            handler.postDelayed(this, 1000);
                        else if (chrono[0] == 0) {
                            handler.removeCallbacks(this);
                        }
                    }
                }, 0);

    }

    public void stopCounter(){
        // Guards against stopCounter being called before startCounter has created the handler and
        // runnable.
        if (handler != null && countdownRunnable != null){
            handler.removeCallbacks(countdownRunnable);
        }
    }

    public void getPosts() {

        // The list is created lazily so that the size check and the setPosts call below never see
        // null.
        if (posts == null)
            posts = new ArrayList<>();

        // The network is only queried when nothing is cached, so later calls just show the list
        // already held.
        if (posts.size() == 0)
            ApiFactory.getApiFactory().getApiService().getPosts()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(postsDTO -> {
                        // A null response or null post list keeps the previous list rather than
                        // replacing it.
                        if (postsDTO !=null && postsDTO.getPosts() != null) {
                            this.posts = postsDTO.getPosts();
                            homeView.setPosts(posts);
                        }
                    }, throwable -> throwable.printStackTrace());
        // Runs at once, before the request returns, so on the first call the view gets an empty
        // list and later receives the loaded posts from the callback.
        homeView.setPosts(posts);

    }

    public void getVideosFromNetwork() {
        ApiFactory.getApiFactory().getApiService().getYoutubeVideos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(youtubeVideosDTO -> {
                    // Only successful responses are stored. The view is not updated here; it sees
                    // the videos only through getVideos reading the database.
                    if (youtubeVideosDTO.isSucess())
                        this.insertVideos(youtubeVideosDTO.getVideos());
                }, throwable -> throwable.printStackTrace());
    }

    public void insertVideos(List<YoutubeVideo> videos) {
        // The DAO insert runs on the io thread, so database work stays off the main thread, and
        // only the log call runs on the main thread.
        Completable.fromAction(() -> APP.getApp().getDB().youtubeVideoDao().insertVideos(videos))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> Log.d("myTag", "insertVideos: "), throwable -> throwable.printStackTrace());
    }

    public void getVideos() {
        APP.getApp().getDB().youtubeVideoDao().getVideosyoutube()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(youtubeVideos -> {
                    Log.d("mytag", "getVideos: " + youtubeVideos.size());
                    // Reverses the list in place, so the view gets the videos in the opposite
                    // order to the one the DAO returned.
                    Collections.reverse(youtubeVideos);
                    homeView.setVideos(youtubeVideos);
                }, throwable -> Log.d("mytag", "getVideos: throwable "));

    }

}
