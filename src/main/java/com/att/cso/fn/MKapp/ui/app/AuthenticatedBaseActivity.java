/*
 * Base activity for screens that need a live session: on each resume it checks the session with
 * HaloSDK and sends the user to login or to PIN authentication when the session has lapsed. When
 * the session holds and the application's sdkReady flag is set, it checks the access token once in
 * the background against the user info endpoint, and a failed check also leads to PIN
 * authentication. Static flags shared by all instances record whether the session is active and
 * whether a check is running. While the instance's progress dialog is shown, the screen
 * orientation is locked. Helpers show error, choice and connection dialogs and handle logout and
 * leaving the app.
 */
package com.att.cso.fn.MKapp.ui.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.att.cso.fn.MKapp.FNApplication;
import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.ConnectionErrorDialog;
import com.att.cso.fn.MKapp.ui.ErrorCodeDialogFragment;
import com.att.cso.fn.MKapp.ui.ErrorScreenDialogFragment;
import com.att.cso.fn.MKapp.ui.LoginActivity;
import com.att.cso.fn.MKapp.ui.PinAuthenticationScreen;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.cso.fn.MKapp.utils.UrlProvider;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AuthenticatedBaseActivity extends AppCompatActivity {
    /**
     * Static, so every subclass instance shares it. onResume sets it and clears it when either
     * session check fails, and requirePinAuth clears it too.
     */
    private static boolean sessionActive;
    private ProgressDialog progressDialog;
    /**
     * Static guard against starting a second IntrospectTask. It is set in onPreExecute and cleared
     * in handleResult, both on the main thread, so checkAccessToken skips while a check is in
     * flight.
     */
    private static boolean introspecting;

    // Checks the current access token against the user info endpoint.
    private class IntrospectTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Returns true only for an HTTP 200 from the user info URL called with the bearer token.
         * Any other code, or any exception, yields false. A null session, for example, makes
         * getAccessToken throw NullPointerException, which the catch turns into false.
         */
        protected Boolean introspect(Void... voids) {
            Boolean responseBool = false;
            HttpsURLConnection conn = null;
            try {
                FNSessionData fnSessionData = HaloSDK.getInstance().getFNSessionData();
                String introSpectAT = fnSessionData.getAccessToken();
                Logger2.log("introspectTask async task called : ");
                Logger2.log("introspectTask async task called : "+"introSpectAT : ");

                URL url = new URL(UrlProvider.getInstance().getUserInfoUrl());
                Logger2.log("introspectTask : url :  " + url);

                conn = (HttpsURLConnection) url.openConnection();

                if (conn == null) {
                    return false;
                }

                conn.setRequestMethod("GET");
                conn.setRequestProperty("Authorization", "Bearer " + introSpectAT);
                conn.connect();

                int responseCode = conn.getResponseCode();
                Logger2.log("introspectTask responseCode : " + responseCode);

                // The body is read only to log it. Success rests on the status code alone.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader inputReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    StringBuffer sb = new StringBuffer("");
                    while ((inputLine = inputReader.readLine()) != null) {
                        sb.append(inputLine);

                    }
                    inputReader.close();
                    Logger2.log("introspectTask : response: sb.toString() : " + sb.toString());
                    responseBool = true;

                } else {

                    Logger2.log("introspectTask : response: response code : " + responseCode);
                    // Non-200 bodies come from the error stream and are only logged, so the result
                    // stays false.
                    BufferedReader inputReader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                    String inputLine;
                    StringBuffer sb = new StringBuffer("");
                    while ((inputLine = inputReader.readLine()) != null) {
                        sb.append(inputLine);
                    }
                    inputReader.close();
                    Logger2.log("introspectTask : response: sb.toString() : " + sb.toString());
                }

            } catch (Exception ex) {
                Logger2.log("introspectTask response: Exception : " + ex.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return responseBool;

        }

         protected void handleResult(Boolean bool) {
            // handleResult runs from onPostExecute on the main thread, so it can close the dialog
            // and start activities.
            super.onPostExecute(bool);
            introspecting = false;
             dismissProgress();

            // A false result sends the user to PIN authentication, whether the token was rejected
            // or the network or parsing failed.
            if (!bool) {
                requirePinAuth();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            introspecting = true;
            // showProgress locks the orientation; handleResult calls dismissProgress, which releases
            // it.
            showProgress(getString(R.string.loading));

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return introspect(voids);
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            handleResult(bool);
        }
    }

    private void goToPinAuthenticationScreen() {
        Logger2.log("AuthenticatedBaseActivity goToPinAuthenticationScreen");
        Intent intent = new Intent(this, PinAuthenticationScreen.class);
        // SINGLE_TOP reuses the PIN screen when it is already at the top of the task instead of
        // stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void checkAccessToken() {

        // With no network the token is not checked. A connection error dialog opens instead, and
        // because this host is an AuthenticatedBaseActivity, its button sends the app to the home
        // screen.
        if (AppUtils.isNetworkAvailable(this)) {
            Logger2.log("AuthenticatedBaseActivity", "getAccessTokenStatus called");
            FNSessionData fnSessionData = HaloSDK.getInstance().getFNSessionData();
            if (fnSessionData == null) {
                return;
            }


            String introSpectAT = fnSessionData.getAccessToken();


            // A missing or empty token leaves nothing to check, so the method returns without
            // asking for PIN authentication.
            if (introSpectAT == null || introSpectAT.equals("")) {
                return;
            }


            Logger2.log("AuthenticatedBaseActivity", "introSpectAT : ");

            try {
                if (!introspecting) {
                    new IntrospectTask().execute();
                }

            } catch (Exception ex) {


            }
        } else {
            showConnectionErrorDialog();
        }
    }




    private void showConnectionErrorDialog(){
        // The final true selects the dialog branch that leaves the app rather than logging out.
        ConnectionErrorDialog connectionErrorDialog = ConnectionErrorDialog.newInstance(R.string.connection_error, R.string.connection_message, R.string.ok,true);
        connectionErrorDialog.show(getSupportFragmentManager(), "tag");
        connectionErrorDialog.setCancelable(false);
    }



    /**
     * Shown by subclasses that cannot go on without a network.
     */
    protected void showCannotProceed(Context context) {
        showConnectionErrorDialog();
    }

    protected void hideKeyboard(View view){
        InputMethodManager inputManager=(InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }



    protected void showErrorAlert(String message, String errorCode) {

       // Dialogs must be shown on the main thread, so callers on any thread can use this. The
       // error flag is stored in preferences only after the dialog is shown.
       this.runOnUiThread(new Runnable() {
           public void run() {
               ErrorScreenDialogFragment errorScreenDialogFragment = ErrorScreenDialogFragment.newInstance(R.string.alert,message, R.string.dialog_login_alert__ok);
               errorScreenDialogFragment.show(AuthenticatedBaseActivity.this.getSupportFragmentManager(), "tag");
               KeyPrefStore.putBoolean(AuthenticatedBaseActivity.this,"error",true);
           }
       });

    }

    protected void showChoiceDialog(String title, String message, String  positiveText, String  negativeText, String errorCode) {
      this.runOnUiThread(new Runnable() {
          public void run() {
              ErrorCodeDialogFragment errorCodeDialogFragment = ErrorCodeDialogFragment.newInstance(title, message, positiveText, negativeText, errorCode);
              androidx.fragment.app.FragmentManager fragmentManager = AuthenticatedBaseActivity.this.getSupportFragmentManager();
              errorCodeDialogFragment.setCancelable(false);
              errorCodeDialogFragment.show( fragmentManager , "tag");
          }
      });

    }


    protected void showProgress(String messageText) {

        // Locking the orientation stops a rotation from recreating the activity while the dialog
        // is up. dismissProgress unlocks it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(messageText);
        progressDialog.setIndeterminate(false);
        // The dialog can be cancelled with back, but cancelling leaves the orientation locked
        // until dismissProgress runs.
        progressDialog.setCancelable(true);
        progressDialog.show();

    }



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onPause() {
        super.onPause();

        // The dialog is dropped on pause. A later dismissProgress then only restores the
        // orientation.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog =null;

    }

    protected void onResume() {

        super.onResume();

        sessionActive = true;
        long currentTime = KeyPrefStore.getLong2(this, "current_time");
        Logger2.log("AuthenticatedBaseActivity"+ " doesSessionExist() : " + HaloSDK.getInstance().doesSessionExist(currentTime));



        // Failing the next-login check sends the user to login, and onResume returns here.
        if (!HaloSDK.getInstance().doesNextLoginTime(currentTime)){

            sessionActive = false;

            // CLEAR_TOP with NEW_TASK brings LoginActivity up and clears the activities above it
            // in its task. This activity is finished first.
            Intent mainActivityIntent = new Intent(this, LoginActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(mainActivityIntent);
            return;




        }


        // A lapsed session sets the pin_auth preference and opens the PIN screen. onResume does
        // not return here, so the sessionActive check below skips the remaining work.
        if (!HaloSDK.getInstance().doesSessionExist(KeyPrefStore.getLong2(this, "current_time"))) {

            sessionActive = false;

            KeyPrefStore.putBoolean(this,"pin_auth",true);

            goToPinAuthenticationScreen();
        }



        // Only an active session reaches the token check and the SIM check.
        if (sessionActive) {
                FNApplication myApp = (FNApplication) getApplication();
                Logger2.log("AuthenticatedBaseActivity", "myApp.wasInBackground :" + myApp.sdkReady);

                // sdkReady is cleared after one pass, so the token is checked only on the first
                // resume after the application sets the flag, not on every resume.
                if (myApp.sdkReady) {

                    if (HaloSDK.getInstance().doesSessionExist(KeyPrefStore.getLong2(this, "current_time"))) {
                        checkAccessToken();

                    }

                    myApp.sdkReady = false;
                }
            AppUtils.showNoSimScreenIfAbsent(this);
        }
    }



    protected void dismissProgress() {

        // The orientation is unlocked even when no dialog is showing, for example after onPause
        // has dropped it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public void logout() {

        // The client id depends on whether HaloSDK's selected environment equals PROD, compared
        // without regard to case.
        String clientId = HaloSDK.getInstance().getFNSelectedEnv().equalsIgnoreCase("PROD")? "YOUR_PROD_CLIENT_ID" :"YOUR_CLIENT_ID";
        HaloSDK.getInstance().revokeFNUserAccess(clientId, "YOUR_CLIENT_SECRET");
        KeyPrefStore.remove(this, "current_user");
        Intent mainActivityIntent = new Intent(this, LoginActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainActivityIntent);

    }

    public void sendToHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        // Launching the home intent and then moving this task to the back leaves the app's
        // activities alive in the background instead of finishing them.
        moveTaskToBack(true);
    }


    /**
     * Package-private and called from IntrospectTask after a failed check. It repeats the
     * lapsed-session branch of onResume.
     */
    void requirePinAuth(){
        sessionActive = false;

        KeyPrefStore.putBoolean(this,"pin_auth",true);

        goToPinAuthenticationScreen();
    }

}
