/*
 * Shows the androidx biometric prompt for a host activity and turns its callback events into calls
 * on a BiometricResponseListener. startAuth builds a fresh prompt bound to the activity, whose
 * callbacks run on the main executor, then starts authentication with the given prompt info and
 * crypto object. The activity is cast to FragmentActivity when the prompt is built. Successes and
 * errors are forwarded as they arrive, while failed attempts are counted and reported only once
 * the limit is passed.
 */
package com.att.halox.common.utils;

import android.app.Activity;
import android.content.Context;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.att.halox.common.core.BiometricResponseListener;

import java.util.concurrent.Executor;

/*
    SDK Biometrics Helpers.
        - Displays the Android Biometric Prompt.
        - Activity, Executor, BiometricPrompt and CallBacks are set.
        - Based on the stages of user authentication calls different methods (Auth Success, Fail, Error, Max retry reached)
*/
public class BiometricPromptHelper {

    /**
     * Counts rejected attempts for this helper instance; it is never reset, so a second startAuth
     * on the same instance starts from the earlier total.
     */
    private int failCount = 0;
    private Activity mActivity;
    private Executor mExecutor;
    private Context context;
    private BiometricPrompt mBiometricPrompt;
    private BiometricResponseListener biometricResponseListener;

    BiometricPromptHelper(Activity activity, BiometricResponseListener biometricResponseListener){
        this.mActivity = activity;
        this.biometricResponseListener = biometricResponseListener;
        context = activity;
    }

    private void displayBiometricPrompt(){

        LogUtils.d("AUTH","initializing prompt");
        mExecutor = ContextCompat.getMainExecutor(mActivity);
        mBiometricPrompt = new BiometricPrompt((FragmentActivity) mActivity, mExecutor, new BiometricPrompt.AuthenticationCallback() {


            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                failCount +=1;

                // The fifth failure is the first with failCount above 4: attempts one to four only
                // count, and the fifth cancels the prompt and reports failure.
                if(failCount > 4) {
                    mBiometricPrompt.cancelAuthentication();
                    biometricResponseListener.onBioAuthenticationFailed();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Errors are passed straight to the listener with their code and message and do
                // not touch failCount.
                biometricResponseListener.onBioAuthenticationErrorFailed(errorCode, errString);
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                biometricResponseListener.onBioAuthenticationSucceeded(result);
            }
        });
    }

    void startAuth(BiometricPrompt.PromptInfo promptInfo, BiometricPrompt.CryptoObject cryptoObject){
        displayBiometricPrompt();
        try {
            mBiometricPrompt.authenticate(promptInfo, cryptoObject);
        } catch (Exception e) {
            // Any exception thrown by authenticate is logged and reported as an authentication
            // failure instead of propagating to the caller.
            LogUtils.e("Auth Error", "" + e.getMessage());
            biometricResponseListener.onBioAuthenticationFailed();
        }
    }
}
