package com.welrelix.almoazin.ui.help.customer_service;

import com.welrelix.almoazin.model.dto.CustomResponse;
import com.welrelix.almoazin.model.source.network.ApiFactory;
import com.welrelix.almoazin.model.source.preferences.SharedManager;
import com.welrelix.almoazin.util.Constants;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

public class CustomerServicePrserneter {

    CustomerServiceView view;

    CustomerServicePrserneter(CustomerServiceView view) {
        this.view = view;
    }

    /**
     * Sends a support message. When no cached value exists, the fcm identifier falls back to the
     * phone, then to a generated id.
     */
    void addCustomerServiceMessage(String appVersion, String androidVersion, String problem, String phone) {

        String fcm = SharedManager.newInstance().getCashValue(Constants.FirebaseToken);
        if (fcm == null) {
            if (phone != null && !phone.isEmpty()) {
                fcm = phone;
            } else {
                // The generated id is "user_" followed by the current time in milliseconds.
                fcm = "user_" + Calendar.getInstance().getTimeInMillis();
            }
        }
        // The request runs on the io scheduler and results arrive on the main thread, so the view
        // callbacks can touch widgets. A failed call (no network, a server error) counts as an
        // answer without success, so the view shows its failure.
        ApiFactory.getApiFactory().getApiService().addCustomerServiceMessage(androidVersion, phone, appVersion, problem, fcm)
                .onErrorReturnItem(new CustomResponse())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(customResponse -> {
                    if (customResponse.isSucess()) {
                        view.addMessageSucess("تم ارسال رسالتك");
                    } else {
                        view.addMessageFailed("فشلت ارسال الرسالة");
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                });

    }
}
