/*
 * Declares the contract between the biometric PIN flow and its screen: a listener that receives a
 * submitted PIN, and the view operations a presenter can use to show dialogs, progress, connection
 * errors and enrollment completion.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin;

public interface BiometricContract {
    interface PinSubmitListener{
        void onPinSubmitted(String pin);
    }

    interface BiometricView{
        void showAlert(String title, String message);
        void showChoiceDialog(String title, String message, String positiveBtn, String negativeBtn, String key);
        void showSessionDialog(String title, String message);
        void showMessage(String title, String message);
        void showConnectionError();
        void showProgress();
        void hideProgress();
        void onEnrollmentComplete();

    }


}
