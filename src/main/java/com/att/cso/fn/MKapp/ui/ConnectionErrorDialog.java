package com.att.cso.fn.MKapp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;

/**
 * Built only through newInstance, which stores title, message, button label and the NO_INTERNET
 * choice in a Bundle under fixed keys that the builder below reads back.
 */
public class ConnectionErrorDialog extends androidx.fragment.app.c {

	public static ConnectionErrorDialog newInstance(int strTitle, int message, int ok, boolean sdkNotSet) {
        ConnectionErrorDialog dialog = new ConnectionErrorDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("title", strTitle);
        arguments.putInt("message", message);
        arguments.putInt("ok", ok);
        arguments.putBoolean("NO_INTERNET",sdkNotSet);
        dialog.h(arguments);
        return dialog;
    }

	@Override
	public Dialog b(Bundle savedInstanceState) {
		
		return new androidx.appcompat.app.b.a(w()).
				a(r().getInt("title")).
				b(r().getInt("message")).
				a(false)
		.a(r().getInt("ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {


                boolean sdkNotSet = r().getBoolean("NO_INTERNET");

				// True leaves the app by a route picked from the runtime type of w(); false logs
				// out only for an AuthenticatedBaseActivity, and any other type does nothing.
				if(sdkNotSet){

                    if (w() instanceof AuthenticatedBaseActivity) {
                        ((AuthenticatedBaseActivity)w()).sendToHome();
                    }
                    else if (w() instanceof LoginActivity) {
						((LoginActivity)w()).goToHome();
					} else if (w() instanceof HomeScreenActivity){
						((HomeScreenActivity)w()).finishAndClearTask();
					}
				}else {
                    if (w() instanceof AuthenticatedBaseActivity) {
                        ((AuthenticatedBaseActivity) w()).logout();
                    }
                }

			}
		})//end of onClick.....
		.b();
	}




}
