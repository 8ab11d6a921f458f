/*
 * Holds the two results the add-video screen observes and fills them from network calls that run
 * on an io thread and deliver on the main thread. getYoutubeVideoData puts the looked-up video
 * into videoDTOLiveData, and insertYoutubeVideo puts 1 or 0 into addingStatus. Both fields are
 * typed as LiveData but created as MediatorLiveData, so this class can cast them back and call
 * setValue. That works because observeOn moves each result to the main thread first.
 */
package com.welrelix.almoazin.ui.youtube.addVideo.viewModel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.welrelix.almoazin.model.dto.reponseData.VideoDTO;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.network.ApiService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddVideoVM extends ViewModel {

    /**
     * This value is not changed when a lookup fails, because the error branch only logs.
     */
    public LiveData<VideoDTO> videoDTOLiveData = new MediatorLiveData<>();
    public LiveData<Integer> addingStatus = new MediatorLiveData<>();



    /**
     * Builds a new Retrofit client against the server setting (ApiFactory's base URL, which also
     * answers the YouTube Data API's videos lookup) on every call and asks for the
     * "snippet" part of the given id.
     */
    public void getYoutubeVideoData (String videoId)
    {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiFactory.getBaseUrl())
                .client(get_HTTPClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                        build();
        ApiService apiService = retrofit.create(ApiService.class);
        // The arguments are the requested part, the id and the key. Each call starts its own
        // request without cancelling earlier ones, so several quick lookups can each deliver, and
        // the last reply to arrive is the one shown.
        apiService.getYoutubeVideoData("snippet",videoId , "YOUR_YOUTUBE_API_KEY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    Log.d("myTag", "getYoutubeVideoData: ");
                           ((MediatorLiveData<VideoDTO>) videoDTOLiveData).setValue(dto);
                } ,
                        e -> {
                    // A failed lookup is only printed, and the screen keeps whatever it showed
                    // before.
                    e.printStackTrace();
                        });

    }

    /**
     * Logs full request and response bodies through an OkHttp interceptor. The client is built
     * again on every lookup, because getYoutubeVideoData calls this each time.
     */
    private static OkHttpClient get_HTTPClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.interceptors().add(httpLoggingInterceptor);
        return httpClient.build();
    }


    /**
     * Posts 1 on success and 0 otherwise, a network error included, so the screen shows its
     * failure toast. The trailing 0 is always sent.
     */
    public void insertYoutubeVideo(String title , String desc , String videoID
    , int addedBy , String url)
    {
        // Uses ApiFactory's shared service rather than a per-call Retrofit instance like the
        // lookup. The arguments follow the order title, description, id, adder, thumbnail URL.
        ApiFactory.getApiFactory().getApiService()
                .insertYoutubeVideo(title , desc,videoID , addedBy , url , 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dto -> {
                    // isSucess is read from the reply body. A reply that arrives but reports
                    // failure also yields 0.
                    if (dto.isSucess())
                        ((MediatorLiveData<Integer>) addingStatus).setValue(1);
                    else
                        ((MediatorLiveData<Integer>) addingStatus).setValue(0);
                }, e -> {
                    e.printStackTrace();
                    ((MediatorLiveData<Integer>) addingStatus).setValue(0);
                });

    }
}
