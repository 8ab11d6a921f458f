/*
 * Lazily creates and returns one shared DataManager whose SharedManager, made in the private
 * constructor, serves the saved current location.
 */
package com.welrelix.almoazin.model;

import com.welrelix.almoazin.model.dto.CustomLocation;
import com.welrelix.almoazin.model.source.preferences.SharedManager;

public class DataManager {

    private static DataManager mInstance = null;
    private SharedManager sharedManager;

    private DataManager() {
        sharedManager = SharedManager.newInstance();
    }

    public static DataManager getInstance() {

        if (mInstance == null) {
            synchronized (DataManager.class) {
                mInstance = new DataManager();
            }
        } else {
            // An instance whose SharedManager is null is replaced by a new one.
            if (mInstance.sharedManager == null) {
                mInstance = new DataManager();
            }
        }
        return mInstance;
    }

    public CustomLocation getCurrentLocation() {
        // Returns the object saved under the "Custom_Location" key as a CustomLocation.
        return sharedManager.getObject("Custom_Location", CustomLocation.class);
    }
}
