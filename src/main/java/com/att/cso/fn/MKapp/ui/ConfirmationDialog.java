/*
 * Shows a confirmation dialog whose title, message and button labels are string resource ids kept
 * in its argument bundle, so they survive the fragment being recreated. The positive button calls
 * exitApp on the hosting activity, which it casts to PinCreationScreen. The negative button only
 * dismisses the dialog.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmationDialog extends androidx.fragment.app.DialogFragment {

    /**
     * All four parameters are string resource ids, not literal text. They are stored under fixed
     * keys that onCreateDialog reads back.
     */
    public static ConfirmationDialog newInstance(int strTitle, int message, int positive, int negative ) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("title", strTitle);
        arguments.putInt("message", message);
        arguments.putInt("positive", positive);
        arguments.putInt("negative", negative);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new androidx.appcompat.app.AlertDialog.Builder(getActivity()).
                setTitle(getArguments().getInt("title")).
                setMessage(getArguments().getInt("message"))
                .setPositiveButton(getArguments().getInt("positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((PinCreationScreen)getActivity()).exitApp();
                    }
                })//end of onClick.....
                .setNegativeButton(getArguments().getInt("negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                    }
                })
                .create();
    }

}
