/*
 * Declares the Retrofit endpoints the app calls. Some fetch lists of azan files, posts, places,
 * books, ads or ayahs with a POST and no body. Others add, update or report records with a
 * form-encoded POST, where each argument becomes one named form field. Most methods return an
 * RxJava Single that emits the parsed body once or fails, while the two @Url downloads return a
 * Call that does nothing until the caller executes or enqueues it. Paths are relative and resolve
 * against the base URL of the Retrofit instance that creates this interface.
 */
package com.welrelix.almoazin.model.source.network;

import com.welrelix.almoazin.model.dto.CustomAd;
import com.welrelix.almoazin.model.dto.CustomResponse;
import com.welrelix.almoazin.model.dto.LocationsDTO;
import com.welrelix.almoazin.model.dto.jeniric.ListModel;
import com.welrelix.almoazin.model.dto.reponseData.AyahsDTO;
import com.welrelix.almoazin.model.dto.reponseData.PostsDTO;
import com.welrelix.almoazin.model.dto.reponseData.StatusAddingDTO;
import com.welrelix.almoazin.model.dto.reponseData.UpdateVideoDTO;
import com.welrelix.almoazin.model.dto.reponseData.VideoDTO;
import com.welrelix.almoazin.model.dto.reponseData.YoutubeVideosDTO;
import com.welrelix.almoazin.model.source.db.entity.AzanFileEntity;
import com.welrelix.almoazin.model.source.db.entity.BookEntity;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Sends a POST with no parameters and parses the whole response into a ListModel of
     * AzanFileEntity.
     */
    @POST("azanFiles/get")
    Single<ListModel<AzanFileEntity>> getAzanFiles();

    @FormUrlEncoded
    @POST("postsApi/getLastPosts")
    Single<PostsDTO> getLastPosts(@Field("postId") int postId);


    @POST("postsApi/get")
    Single<PostsDTO> getPosts();

    @POST("getIslamicPlaces")
    Single<LocationsDTO> getIslamicPlaces();

    /**
     * The sura id is sent as the decimal text of the int in the field suraId.
     */
    @FormUrlEncoded
    @POST("quran/getAyahsOfSura")
    Single<AyahsDTO> getAyahOfSura(@Field("suraId") int suraId);


    @POST("youtube/get")
    Single<YoutubeVideosDTO> getYoutubeVideos();

    /**
     * The query string is sent as part, id and key in that order.
     */
    @GET("youtube/v3/videos?")
    Single<VideoDTO> getYoutubeVideoData(@Query("part") String part, @Query("id") String id, @Query("key") String key);

    /**
     * Like getAzanFiles, this sends a bare POST whose body is parsed into a ListModel, here of
     * BookEntity.
     */
    @POST("books_api/getAllBooks")
    Single<ListModel<BookEntity>> getBooks();

    /**
     * The five strings go out as five form fields under the keys shown. Retrofit leaves out any
     * field whose value is null, so a null argument drops that key instead of sending an empty
     * value.
     */
    @FormUrlEncoded
    @POST("customerServiceApi/add")
    Single<CustomResponse> addCustomerServiceMessage(@Field("androidVersion") String androidVersion,
                                                     @Field("phone") String phone,
                                                     @Field("versionApp") String versionApp,
                                                     @Field("problem") String problem,
                                                     @Field("userName") String userName);


    /**
     * Only the country is sent; the meaning of the answer is carried in the CustomResponse the
     * server returns.
     */
    @FormUrlEncoded
    @POST("customerServiceApi/checkSummerTime")
    Single<CustomResponse> checkSummerTime(@Field("country") String country);


    /**
     * The form key is spelled "decription" exactly as the server receives it, and userId and
     * active go out as decimal text.
     */
    @FormUrlEncoded
    @POST("youtube/add")
    Single<StatusAddingDTO> insertYoutubeVideo(@Field("title") String title,
                                               @Field("decription") String decription,
                                               @Field("videoId") String videoId,
                                               @Field("userId") int userId,
                                               @Field("imageUrl") String imageUrl,
                                               @Field("active") int active);

    /**
     * The video id and the column id both go out as integers in the form, the same shape as
     * updatePost and updatePlace.
     */
    @FormUrlEncoded
    @POST("youtube/update")
    Single<UpdateVideoDTO> updateVideo(@Field("videoId") int videoId,
                                       @Field("columnId") int columnId);

    @FormUrlEncoded
    @POST("postsApi/update")
    Single<UpdateVideoDTO> updatePost(@Field("postId") int postId,
                                      @Field("columnId") int columnId);


    /**
     * The four strings are sent under the keys title, message, show_noti and topic_name.
     */
    @FormUrlEncoded
    @POST("sendReferseMessageToAllUserAlmoazin2")
    Single<CustomResponse> sendReferseMessageToAllUserAlmoazin(@Field("title") String title,
                                                               @Field("message") String message,
                                                               @Field("show_noti") String showNoti,
                                                               @Field("topic_name") String topicName);

    /**
     * The same fields as sendReferseMessageToAllUserAlmoazin, plus "summerTime".
     */
    @FormUrlEncoded
    @POST("sendMessageToAllUserAlmoazin")
    Single<CustomResponse> sendNotificationToTopic(@Field("title") String title,
                                                   @Field("message") String message,
                                                   @Field("show_noti") String showNoti,
                                                   @Field("topic_name") String topicName,
                                                   @Field("summerTime") String summerTime);

    /**
     * The city text is sent as typed, and any matches come back parsed as a LocationsDTO.
     */
    @FormUrlEncoded
    @POST("searchAboutCity")
    Single<LocationsDTO> searchAboutCity(@Field("city") String city);

    /**
     * The answer is left as a raw ResponseBody with no conversion, so the caller must read or
     * close it.
     */
    @FormUrlEncoded
    @POST("youtube/updateIslamicPlace")
    Single<ResponseBody> updatePlace(@Field("placeId") int placeId,
                                     @Field("columnId") int columnId);

    /**
     * The doubles go out in their Java string form, so a lat of 30.5 is sent as "30.5". cal_method
     * and timeZone are sent as whole numbers.
     */
    @FormUrlEncoded
    @POST("insertNewIslamicPlaces")
    Single<ResponseBody> insertIslamicPlace(@Field("name") String name,
                                            @Field("nameAr") String nameAr,
                                            @Field("country") String country,
                                            @Field("cal_method") int cal_method,
                                            @Field("timeZone") int timeZone,
                                            @Field("lat") double lat,
                                            @Field("lng") double lng);

    @GET
    Call<ResponseBody> downloadImageWithUrl(@Url String fileUrl);

    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithUrl(@Url String fileUrl);


    //handel ads
    @POST("almozinAdsApi/getAds")
    Single<ListModel<CustomAd>> getAds();

    /**
     * Note the order: the column id comes first and the ad id second, unlike updateVideo and
     * updatePost, where the record id leads.
     */
    @FormUrlEncoded
    @POST("almozinAdsApi/updateAd")
    Single<ResponseBody> updateAd(@Field("columnId") int columnId,
                                  @Field("adId") int adId);


    //check if user hidden ads
    @FormUrlEncoded
    @POST("almozinAdsApi/checkUserBlocked")
    Single<CustomResponse> checkUserBlocked(@Field("device_id") String device_id);

    /**
     * Sends the device id with a type string and a free-text message in three form fields.
     */
    @FormUrlEncoded
    @POST("almozinAdsApi/addImpationsGoogleAds")
    Single<CustomResponse> logShowAds(@Field("device_id") String device_id,
                                      @Field("type") String type,
                                      @Field("message") String message);


    /**
     * Sends an empty POST; nothing in this method's parameters names the user.
     */
    @POST("userApi/removeUser")
    Single<CustomResponse> removeUser();

    /**
     * Sends one ayah as eleven form fields. The text and the two audio strings come first, then
     * eight ints sent as decimal text under the keys listed.
     */
    @FormUrlEncoded
    @POST("quran/addAyah")
    Single<CustomResponse> addAyah(@Field("text") String text,
                                   @Field("audio") String audio,
                                   @Field("myaudio2") String myaudio2,
                                   @Field("numberInSurah") int numberInSurah,
                                   @Field("juz") int juz,
                                   @Field("sura") int sura,
                                   @Field("manzil") int manzil,
                                   @Field("ruku") int ruku,
                                   @Field("hizbQuarter") int hizbQuarter,
                                   @Field("sajda") int sajda,
                                   @Field("page") int page);





}
