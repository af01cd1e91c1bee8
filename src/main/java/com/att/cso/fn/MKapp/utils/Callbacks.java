/*
 * Groups three callback contracts used by ErrorPresenter: it implements ErrorCallback itself, and
 * the Context passed to it must implement both RedirectCallback and DialogCallback.
 */
package com.att.cso.fn.MKapp.utils;

import android.content.Context;

public interface Callbacks {
    interface RedirectCallback {
        void onRedirect(Context context, String url, String errorNumber, String errorCode);
    }

    interface ErrorCallback {
        void onErrorResponse(String errorCode, String errorMessage);
    }

    interface DialogCallback {
        void showDialog(String title, String message, String yesText, String noText, String errorNumber);
    }
}
