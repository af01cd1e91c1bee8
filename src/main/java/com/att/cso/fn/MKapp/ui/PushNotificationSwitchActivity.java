/*
 * Reports whether the app's notifications are currently on or off. The status text and body are
 * refreshed in onResume rather than onCreate. A change made while the screen was in the background
 * therefore shows when the user returns. Each refresh also calls AppUtils.updateDeviceInfo.
 */
package com.att.cso.fn.MKapp.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;

public class PushNotificationSwitchActivity extends AuthenticatedBaseActivity {
  TextView statusText,bodyText;
  Button closeButton;

  /**
   * Bind page elements to the view components and add event listeners.
   */
  private void initViews(){

    statusText = findViewById(R.id.push_status_header_tv);
    bodyText = findViewById(R.id.push_notif_body3);
    closeButton =findViewById(R.id.close_push_screen);
    // Closing only finishes this screen and returns to whatever activity lies beneath it.
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
    finish();
      }
    });
  }


  private void showNotificationStatus() {
    if (AppUtils.areNotificationsEnabled(this)) {
      statusText.setText(getString(R.string.push_notifications) + " - " + getString(R.string.on));
    } else {
      statusText.setText(getString(R.string.push_notifications) + " - " + getString(R.string.off));
    }
    // The body string is rendered as HTML in compact mode, so its markup appears as formatting,
    // not as tags.
    bodyText.setText(Html.fromHtml(getString(R.string.push_notification_body3), Html.FROM_HTML_MODE_COMPACT));
    AppUtils.updateDeviceInfo(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_push_notification_switch);

    initViews();

  }

  @Override
  protected void onResume() {

    super.onResume();

    showNotificationStatus();

  }

}
