/*
 * Lazily builds one Retrofit instance and creates ApiService from it. The Retrofit instance has
 * the base URL from getBaseUrl, an OkHttp client that logs headers, a Gson converter and an RxJava
 * 2 call adapter. getApiFactory hands out that single instance, and createService reuses its
 * Retrofit for any other interface, so every service shares one client and one base URL. The
 * property is read only while the first instance is built, so changing it afterwards does not move
 * an existing client.
 */
package com.welrelix.almoazin.model.source.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit client of the app's REST server. The server address is a setting: the
 * Java system property "almoazin.server", by default a server on this machine at
 * http://127.0.0.1:8099/. Bodies are parsed with Gson and calls return RxJava 2 types.
 */
public class ApiFactory {

    public static final String SERVER_PROPERTY = "almoazin.server";

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8099/";

    /**
     * volatile is what makes the double-checked locking in getApiFactory sound: without it another
     * thread could see a non-null but not fully built ApiFactory.
     */
    private static volatile ApiFactory apiFactory;

    private final Retrofit retrofit;

    private final ApiService apiService;

    private ApiFactory() {
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(buildClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Created once with the client; getApiService returns this same object on every call.
        apiService = retrofit.create(ApiService.class);
    }

    public static ApiFactory getApiFactory() {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from building two clients.
        if (apiFactory == null) {
            synchronized (ApiFactory.class) {
                if (apiFactory == null) {
                    apiFactory = new ApiFactory();
                }
            }
        }
        return apiFactory;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * A service of the given interface over the same client and base URL.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return getApiFactory().retrofit.create(serviceClass);
    }

    /**
     * The value of the "almoazin.server" property, or the default, always ending in "/" as
     * Retrofit requires.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    private static OkHttpClient buildClient() {
        // Headers only: logging bodies would read every download into memory before the caller
        // sees its first byte.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();
    }
}
