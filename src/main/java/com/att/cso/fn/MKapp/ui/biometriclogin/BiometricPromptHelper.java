/*
 * Shows an androidx BiometricPrompt for an activity and routes the outcome back to that activity.
 * Each authenticate call builds a new prompt whose callbacks run on the main thread. Success goes
 * to the activity as an AuthContract.AuthSuccessListener. Failures and errors go to
 * BiometricEnrollmentActivity or BiometricOnOffActivity, depending on the activity's type. The
 * activity must implement that listener and be a FragmentActivity, because the constructor and
 * initPrompt cast it.
 */
package com.att.cso.fn.MKapp.ui.biometriclogin;

import android.app.Activity;
import android.util.Log;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.att.cso.fn.MKapp.utils.Logger2;

import java.util.concurrent.Executor;

public class BiometricPromptHelper {
    private BiometricPrompt prompt;
    private Executor executor;
    private Activity activity;
    /**
     * Counts attempts that did not match over this helper's life; initPrompt does not reset it.
     */
    private int failCount = 0;
    AuthContract.AuthSuccessListener authListener;

    BiometricPromptHelper(Activity activity){
        this.activity = activity;
        authListener = (AuthContract.AuthSuccessListener) activity;
    }

    private void initPrompt(){
        Log.d("AUTH", "initializing prompt");
        executor = ContextCompat.getMainExecutor(activity);
        prompt = new BiometricPrompt((FragmentActivity) activity, executor, new BiometricPrompt.AuthenticationCallback(){
            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                failCount++;
                // The fifth mismatch (failCount 5) cancels the prompt. The enrollment screen then
                // moves to PIN entry, and the settings switch is disabled.
                if(failCount > 4){
                    prompt.cancelAuthentication();
                    if(activity instanceof BiometricEnrollmentActivity){
                        ((BiometricEnrollmentActivity) activity).goToPinAuthenticationScreen();
                    }
                    if(activity instanceof BiometricOnOffActivity){
                        ((BiometricOnOffActivity) activity).disableSwitch();
                    }
                }
                Log.d("BioFailed", " in Authentication method");
                Log.d("AUTH", "onAuthenticationFailed prompt");
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                Log.d("BioFailed", "" + errString);
                Log.d("AUTH", "onAuthenticationError prompt");
                // Any error cancels the prompt. The enrollment screen moves to PIN entry only on a
                // lockout error, while the settings screen unchecks its switch for every error
                // code.
                prompt.cancelAuthentication();
                if(activity instanceof BiometricEnrollmentActivity
                        && (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT)){
                    ((BiometricEnrollmentActivity) activity).goToPinAuthenticationScreen();
                }else if(activity instanceof BiometricOnOffActivity){
                    ((BiometricOnOffActivity) activity).uncheckSwitch();
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The listener is the activity itself, cast in the constructor.
                authListener.onAuthSucceeded();
                Log.d("AUTH", "onAuthenticationSucceeded prompt");
            }
        });

    }

    void authenticate(BiometricPrompt.PromptInfo promptInfo, BiometricPrompt.CryptoObject cryptoObject){
        // A new prompt is built on each call, replacing any earlier one.
        initPrompt();

        // An exception is logged and handled like a non-lockout authentication error.
        try {
            prompt.authenticate(promptInfo, cryptoObject);
        } catch (Exception e) {
            Logger2.log(">>>>>>>>>Exception: "+e.getMessage());
            if(activity instanceof BiometricOnOffActivity){
                ((BiometricOnOffActivity) activity).uncheckSwitch();
            }
        }
    }



}
