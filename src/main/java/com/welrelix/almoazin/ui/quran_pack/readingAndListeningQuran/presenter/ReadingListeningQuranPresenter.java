/*
 * Loads one sura's ayahs through the app database's ayah DAO and passes them to the view, writes
 * ayah lists into that DAO, and posts a single ayah to the remote API. Each query runs on the io
 * scheduler and delivers on the main thread. The latest query's subscription is kept both in a
 * field and in a composite, so stopListening can end it before the screen asks for another sura.
 */
package com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.presenter;

import android.util.Log;

import com.welrelix.almoazin.APP;
import com.welrelix.almoazin.model.source.db.entity.CustomAyahEntity;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.ui.quran_pack.readingAndListeningQuran.view.ReadingListeningQuranView;
import com.welrelix.almoazin.util.Constants;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReadingListeningQuranPresenter {
    /**
     * Holds only the most recent getAyahOfSura subscription; stopListening disposes this one and
     * not earlier ones that are still in the composite.
     */
    Disposable disposable;
    Observable<List<CustomAyahEntity>> observable;
    ReadingListeningQuranView view;
    CompositeDisposable compositeDisposable;

    public ReadingListeningQuranPresenter(ReadingListeningQuranView view){
        this.view = view;
        compositeDisposable = new CompositeDisposable();
    }

    /**
     * suraNumber is the one-based sura id and ayahIndex is the zero-based ayah index, so ayahIndex + 1
     * is the ayah number. Both are padded to three digits, e.g. suraNumber 2 and ayahIndex 254 give
     * "002255.mp3".
     */
    public void saveAyahOnline(CustomAyahEntity customAyah, int suraNumber, int ayahIndex){
        String suraIdString="", ayahNumberString="";

        // Pads ayahIndex + 1 to three digits: index 4 gives "005" and index 49 gives "050".
        if(ayahIndex+1 < 10){
            ayahNumberString = "00" + (ayahIndex+1);

        }else if(ayahIndex+1 < 100){
            ayahNumberString = "0" + (ayahIndex + 1);
        }else{
            ayahNumberString = "" + (ayahIndex + 1);
        }

        if(suraNumber < 10){
            suraIdString = "00"+suraNumber;
        } else if(suraNumber < 100){
            suraIdString = "0"+suraNumber;
        }else{
            suraIdString = ""+suraNumber;
        }

        String name = suraIdString+ayahNumberString+".mp3";
        // The API takes the sajda flag as 1 or 0 rather than as a boolean.
        int issajda = 0;
        if(customAyah.isSajdaB()){
            issajda =1;
        }
        // The audio URL argument is built from the padded file name, and customAyah.getAudio() is
        // sent as a separate argument.
        ApiFactory.getApiFactory().getApiService().addAyah(customAyah.getText(), customAyah.getAudio()
                , Constants.QuranUrlByAyah +name, customAyah.getNumberInSurah(), customAyah.getJuz(), suraNumber
                , customAyah.getManzil(), customAyah.getRuku()
                , customAyah.getHizbQuarter() , issajda, customAyah.getPage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A response with isSucess false shows the failure message; a thrown error is
                    // only printed, and the view hears nothing.
                    if(response.isSucess()){
                        view.showMessage("تم حفظ الاية بنجاح");
                    }else{
                        view.showMessage("فشلت حفظ الاية");
                    }
                }, Throwable::printStackTrace);
    }

    public void getAyahOfSura(int suraId) {
        observable = APP.getApp()
                .getDB()
                .customAyahDao()
                .getAyatFromSura(suraId);

        disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ayaEntities -> view.showAyahs(ayaEntities),Throwable::printStackTrace);
        compositeDisposable.add(disposable);
    }

    public void stopListening() {
        // CompositeDisposable.remove also disposes the subscription, so its results stop reaching
        // the view.
        compositeDisposable.remove(disposable);
    }

    public void insertAyahs(List<CustomAyahEntity>ayahs){
        // The DAO insert runs on an io thread; completion is observed on a new thread only to log
        // it, and this subscription is not added to the composite.
        Completable.fromAction(()-> APP.getApp().getDB().customAyahDao().insertAyat(ayahs))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(()-> Log.d("myTag", "insertAyahs: "),Throwable::printStackTrace);
    }
}
