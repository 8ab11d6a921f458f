/*
 * Groups single-method callback interfaces as nested types, so each can be implemented with a
 * lambda.
 */
package com.welrelix.almoazin.util;

import com.welrelix.almoazin.model.dto.CustomLocation;

/**
 * Small callback interfaces shared by dialogs, adapters and their hosts.
 */
public class CustomListener {

    /**
     * Receives the checked option's view id.
     */
    public interface ListenerToDialog {
        void onClick(int id);
    }

    /**
     * The same shape as OnAzanMethodClick, but a distinct type, so one cannot be passed where the
     * other is expected.
     */
    public interface OnAzanMethodDilogClick {
        void onClick(String methodName, int position);
    }

    public interface OnAzanMethodClick {
        void onClick(String methodName, int position);
    }

    public interface OnRVItemClick {
        void onItemPosition(int position);
    }

    public interface OnSelectCustomLocation {
        void onSelect(CustomLocation customLocation);
    }

    public interface OnGetStringFromDialog {
        void getString(String text);
    }
}
