/*
 * Loads the list of posts for a post id and reports view or share updates to the API. RxJava runs
 * each request on the io scheduler and delivers results on the main thread. A fetched list is
 * cached, so later getPosts calls on the same presenter do nothing.
 */
package com.welrelix.almoazin.ui.posts.detailsPost;

import android.annotation.SuppressLint;
import android.util.Log;

import com.welrelix.almoazin.model.dto.PostItem;
import com.welrelix.almoazin.model.source.network.ApiFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DetailsPostPresenter {

    DetailsPostView view;
    /**
     * The last fetched list. While it is non-empty, getPosts makes no request.
     */
    List<PostItem> posts;

    DetailsPostPresenter(DetailsPostView view){
        this.view=view;
    }


    @SuppressLint("CheckResult")
    public void getPosts(int postId) {
        if (posts==null)
            posts=new ArrayList<>();
        // Only calls made while the cache is empty reach the network. A null response or null list
        // leaves the cache empty, so a later call tries again.
        if (posts.size()==0)
        ApiFactory.getApiFactory().getApiService().getLastPosts(postId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        postsDTO -> {
                            if (postsDTO !=  null && postsDTO.getPosts() != null) {
                                posts=postsDTO.getPosts();
                                view.showPosts(postsDTO.getPosts());
                            }
                        },
                        Throwable::printStackTrace
                );

    }



    @SuppressLint("CheckResult")
    public void updatePost(int updateType,int postId) {
        // The service takes postId first, then updateType. The response is only logged, and
        // failures are only printed.
        ApiFactory.getApiFactory().getApiService().updatePost(postId,updateType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        dto -> {
                           Log.d("myTag", "updateVideo: ");
                        },
                        Throwable::printStackTrace
                );

    }
}
