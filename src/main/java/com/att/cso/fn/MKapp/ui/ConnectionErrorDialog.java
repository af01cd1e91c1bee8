/*
 * Shows a non-cancelable, one-button error dialog whose title, message and button label are string
 * resource ids kept in its arguments, together with a flag. When the button is pressed, the flag
 * decides whether the hosting activity sends the user out of the app or logs out. The host's own
 * methods do the work, and which one runs depends on the host's runtime type.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;

public class ConnectionErrorDialog extends androidx.fragment.app.DialogFragment {

	/**
	 * sdkNotSet is stored under the NO_INTERNET key. AuthenticatedBaseActivity passes true when no
	 * network is available.
	 */
	public static ConnectionErrorDialog newInstance(int strTitle, int message, int ok, boolean sdkNotSet) {
        ConnectionErrorDialog dialog = new ConnectionErrorDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("title", strTitle);
        arguments.putInt("message", message);
        arguments.putInt("ok", ok);
        arguments.putBoolean("NO_INTERNET",sdkNotSet);
        dialog.setArguments(arguments);
        return dialog;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		return new androidx.appcompat.app.AlertDialog.Builder(getActivity()).
				setTitle(getArguments().getInt("title")).
				setMessage(getArguments().getInt("message")).
				setCancelable(false)
		.setPositiveButton(getArguments().getInt("ok"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {


                boolean sdkNotSet = getArguments().getBoolean("NO_INTERNET");

				// True leaves the app by a route picked from the runtime type of getActivity(); false logs
				// out only for an AuthenticatedBaseActivity, and any other type does nothing.
				if(sdkNotSet){

                    // AuthenticatedBaseActivity is tested first, so an activity that matches both
                    // it and a later type takes this branch.
                    if (getActivity() instanceof AuthenticatedBaseActivity) {
                        ((AuthenticatedBaseActivity)getActivity()).sendToHome();
                    }
                    else if (getActivity() instanceof LoginActivity) {
						((LoginActivity)getActivity()).goToHome();
					} else if (getActivity() instanceof HomeScreenActivity){
						((HomeScreenActivity)getActivity()).finishAndClearTask();
					}
				}else {
                    if (getActivity() instanceof AuthenticatedBaseActivity) {
                        ((AuthenticatedBaseActivity) getActivity()).logout();
                    }
                }

			}
		})//end of onClick.....
		.create();
	}




}
