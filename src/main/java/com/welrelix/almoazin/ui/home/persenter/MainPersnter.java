/*
 * Sends an updatePlace request for the given id, with a fixed second argument of 1, on the io
 * thread; the response is only logged and errors are printed.
 */
package com.welrelix.almoazin.ui.home.persenter;

import android.util.Log;

import com.welrelix.almoazin.model.source.network.ApiFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainPersnter {

    public void updatePlace(int id) {

        ApiFactory.getApiFactory().getApiService().updatePlace(id, 1).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(responseBody -> {
                    Log.d("myTag", "updatePlace: ");
        }, throwable -> throwable.printStackTrace());
    }
}
