/*
 * Tells the user that an access request has expired. loadDescription fills the "[username]" and
 * "[HH:MM]" placeholders of a string template from the stored push data. The user comes from the
 * push title and the time from the push's sent timestamp. When there is no push data, the template
 * is shown as it is.
 */
package com.att.cso.fn.MKapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.cso.fn.MKapp.utils.PushNotificationHandler;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestExpiredActivity extends AppCompatActivity {

    private Button okButton;
    private TextView descriptionText;

    /**
     * Returns the first email-like token in the title; failing that, the fourth space-separated
     * word; otherwise an empty string. Example: with no email-like token, "Request from account
     * user1 pending" splits into five words and gives "user1".
     */
    private CharSequence extractUsername(final String title){
        String username="";
        if(!TextUtils.isEmpty(title)) {
            Pattern pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}");
            Matcher matcher = pattern.matcher(title);
            if (matcher.find()) {
                username = matcher.group();
            } else {
                String[] titleParts = title.split(" ");
                if (titleParts.length >= 4) {
                    username = titleParts[3];
                }
            }
        }
        return username;
    }

    private void loadDescription(){
        HashMap<String,String> pushdata=null;
        // okButton is bound here, so setupOkListener must run after this method.
        okButton = findViewById(R.id.ok_btn);
        descriptionText= findViewById(R.id.request_expired_desc);
        PushNotificationHandler pushSession=new PushNotificationHandler(this);
        pushdata=pushSession.readPushData();
        String desc=getString(R.string.expired_push_desc);
        if(pushdata != null && pushdata.size() > 0) {
            // The sent time is read as epoch milliseconds and formatted as 24-hour HH:mm in the
            // device's default time zone.
            long timestamp=Long.valueOf(pushdata.get("FIREBASE_SENT_TIME"));
            Timestamp tsTemp = new Timestamp(timestamp);
            String time = new SimpleDateFormat("HH:mm").format(tsTemp);
            Logger2.log(time);
            desc=desc.replace("[username]",extractUsername(pushdata.get("title"))).replace("[HH:MM]",time);
        }
        descriptionText.setText(desc);
    }

    private void setupOkListener(){
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_expired_screen);
        // Must run before setupOkListener, because it is where okButton gets bound.
        loadDescription();
        setupOkListener();
    }
    @Override
    protected void onResume() {
        setTitle(getResources().getString(R.string.request_expired_header));
        super.onResume();
    }
}
