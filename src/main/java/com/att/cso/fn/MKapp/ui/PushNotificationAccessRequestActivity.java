/*
 * Shows an incoming access request built from push data and lets the user allow or deny it.
 * bindViews reads the push data through PushNotificationHandler. It wires each button to send the
 * matching URI with the current access token via HaloSDK.sendPushResponse, and a success result
 * closes the screen. Two expiry paths lead to RequestExpiredActivity: a 60-second countdown that
 * runs while the screen is visible, and a check in onCreate against the stored receive time.
 * onStop cancels the countdown and onRestart starts a new one.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.cso.fn.MKapp.utils.NotificationCallbacks;
import com.att.cso.fn.MKapp.utils.PushNotificationHandler;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

import java.util.HashMap;

public class PushNotificationAccessRequestActivity extends AppCompatActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback {

  TextView descriptionText;
  Button allowButton, denyButton;
  String notificationTag ="FN_NOTIFICATION";
  int tickIntervalMs = 1000;
  /**
   * Set in bindViews; onCreate later calls clearNotificationFlow on it.
   */
  NotificationCallbacks.NotificationCallback pushSession;
  /**
   * Null until startExpiryTimer runs. expireIfStale and onStop both call cancel on it, so both
   * depend on the timer having been started first.
   */
  CountDownTimer expiryTimer =null;
  HashMap<String, String> pushData = null;
  String screenName="PushNotificationAccessRequest";

  /**
   * The access token is read at click time, not when the listener is built.
   */
  private View.OnClickListener buildResponseListener(final String url){
    View.OnClickListener listener=new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String token=HaloSDK.getInstance().getFNSessionData().getAccessToken();
        Logger2.log(">>>>>> PUSH Allow/Deny URL --->> "+url);
        HaloSDK.getInstance().sendPushResponse(PushNotificationAccessRequestActivity.this, token, url, new HaloResultListener<HaloResult<String>>() {
          @Override
          public void onComplete(final HaloResult<String> result) {
            if(result != null){
              // Success needs both the error code and the message to be null. An error message
              // containing "<html" or "html>" is treated as a web page and shows the unavailable
              // dialog; any other error goes to ErrorPresenter. A null result does nothing and
              // leaves the screen open.
              if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                finish();
              }else if (result.getErrorMessage() != null && (result.getErrorMessage().contains("<html") || result.getErrorMessage().contains("html>"))) {
                showUnavailableDialog();

              } else {
                ErrorPresenter err = new ErrorPresenter(PushNotificationAccessRequestActivity.this);
                err.onErrorResponse(result.getErrorCode(), result.getErrorMessage());
              }

            }
          }

        });
        // The screen stays open until the response arrives; the callback closes it on success.

      }
    };
    return listener;

  }

  /**
   * Bind page elements to the view components and initialise any required resources.
   */
  private void bindViews(){
    pushSession=new PushNotificationHandler(this);
    pushData = pushSession.readPushData();
    descriptionText=findViewById(R.id.push_description);
    allowButton=findViewById(R.id.allow_btn);
    denyButton=findViewById(R.id.deny_btn);
    // With no push data, neither button gets a listener and the description keeps its layout text.
    if(pushData != null){
      // Allow sends the "verification_uri_complete" URI and deny sends "deny_uri"; a missing key
      // passes null as the URL.
      allowButton.setOnClickListener(buildResponseListener(pushData.get("verification_uri_complete")));
      denyButton.setOnClickListener(buildResponseListener(pushData.get("deny_uri")));
      String descText=pushData.get("title");
      descriptionText.setText(descText);
    }
  }

  /**
   * Start a timer to display an expired request screen if the client has not responded after a
   * given time.
   */
  private void startExpiryTimer(){
    // Runs for 60 seconds with one-second ticks, and the ticks only log the remaining
    // milliseconds. When it finishes, the expired screen opens and this one closes.
    expiryTimer = new CountDownTimer(60000L, 1000L) {
      public void onTick(long millisUntilFinished) {
        Log.e("Counter: ", String.valueOf(millisUntilFinished));
      }

      public void onFinish() {
        Intent intent = new Intent(PushNotificationAccessRequestActivity.this, RequestExpiredActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
      }
    }.start();
  }

  /**
   * Check if the push notification has expired. Push notification expiry is defined as 30mins from
   * the time the push notification is received.
   */
  private void expireIfStale() {
    // Time since boot in whole seconds; elapsedRealtime keeps counting during sleep. The stored
    // receive time must be in the same seconds-since-boot units for the difference to mean
    // anything.
    long nowMS = SystemClock.elapsedRealtime();
    int now = Math.toIntExact(nowMS/1000);
    long pushReceivedAt=KeyPrefStore.getInt2(this, "push_notification_received");
    long timeSinceRecieved = now-pushReceivedAt;
    // 1799 seconds is one second short of 30 minutes. Example: now 5000 and received 3200 gives
    // 1800, which is stale; received 3202 gives 1798, which is not.
    long TIME_WINDOW = 1799;
    if(timeSinceRecieved >= TIME_WINDOW){
      Intent intent = new Intent(PushNotificationAccessRequestActivity.this, RequestExpiredActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
      // expiryTimer is non-null here only because onCreate starts the timer before calling this
      // method.
      expiryTimer.cancel();
      finish();
    }
  }

  /**
   * Display an alert if the service is unavailable.
   */
  private void showUnavailableDialog(){
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ErrorScreenDialogFragment errorScreenDialogFragment = ErrorScreenDialogFragment.newInstance(R.string.alert, getString(R.string.system_unavailable_description), R.string.dialog_login_alert__ok);
          errorScreenDialogFragment.show(getSupportFragmentManager(), "tag");
          // Flags the error in preferences after the dialog is shown.
          KeyPrefStore.putBoolean(PushNotificationAccessRequestActivity.this, "error", true);
        }
      });
  }

  @Override
  public void showDialog(String title, String message, String positiveText, String negativeText, String errorCode){
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ErrorCodeDialogFragment errorCodeDialogFragment = ErrorCodeDialogFragment.newInstance(title, message, positiveText, negativeText, errorCode);
        FragmentManager fragmentManager = getSupportFragmentManager();
        errorCodeDialogFragment.setCancelable(false);
        errorCodeDialogFragment.show(fragmentManager, "tag");
      }
    });
  }
  @Override
  public void onRedirect(Context context, String url, String errorNumber, String errorCode) {
  }

  @Override
  public void onBackPressed() {
    this.finish();
    super.onBackPressed();

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_push_notification_access_request);
    bindViews();
    startExpiryTimer();
    // Must come after startExpiryTimer, since expireIfStale cancels the timer.
    expireIfStale();
    // Runs only after bindViews has already read the push data.
    pushSession.clearNotificationFlow();
  }

  @Override
  protected void onResume() {
    super.onResume();
    setTitle("Action Required");
    HaloSDK.getInstance().doesSessionExist(KeyPrefStore.getLong2(this, "current_time"));
  }

  @Override
  protected void onStop() {
    // Stops the countdown so onFinish cannot open the expired screen after the user has left.
    // onRestart starts it again on return.
    expiryTimer.cancel();
    super.onStop();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Starts a fresh full 60-second countdown rather than resuming the time that was left.
    startExpiryTimer();
  }
}
