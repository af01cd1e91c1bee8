/*
 * Builds a confirmation AlertDialog from four string resource ids carried in the fragment's
 * arguments. newInstance stores the ids in a Bundle, and onCreateDialog reads them back, so they
 * survive the fragment being recreated. A nonzero negative id gives a two-button dialog whose
 * buttons call back into the hosting HomeScreenActivity. A zero negative id gives a single-button
 * dialog that only closes. The host must be a HomeScreenActivity for the two-button form, or the
 * casts in its click handlers throw ClassCastException.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * This DialogFragment implementation is used to create the Confirm dialog.
 *
 */

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Every parameter is a string resource id; pass 0 as negative to get the single-button dialog.
     */
    public static ConfirmDialogFragment newInstance(int title, int message, int positive, int negative) {
        ConfirmDialogFragment frag = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putInt("positive", positive);
        args.putInt("negative", negative);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(getActivity());

        // Zero is the sentinel for "no negative button": newInstance(t, m, p, 0) takes the else
        // branch.
        if (getArguments().getInt("negative") != 0) {
            builder.setTitle(getArguments().getInt("title"))
                    .setMessage(getArguments().getInt("message"))
                    .setPositiveButton(getArguments().getInt("positive"),
                            new DialogInterface.OnClickListener() {
                                // The positive button asks the host activity to show its
                                // connection error dialog.
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    ((HomeScreenActivity) getActivity()).showConnectionErrorDialog();
                                }
                            }
                    )
                    .setNegativeButton(getArguments().getInt("negative"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Dismissing happens before clearExitToHome runs on the host.
                                    dialog.dismiss();
                                    ((HomeScreenActivity) getActivity()).clearExitToHome();
                                }
                            });
        } else {
            builder.setTitle(getArguments().getInt("title"))
                    .setMessage(getArguments().getInt("message"))
                    .setPositiveButton(getArguments().getInt("positive"),
                            new DialogInterface.OnClickListener() {
                                // The empty listener still gives the button its label; AlertDialog
                                // closes itself after any button click.
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            }
                    );
        }

        return builder.create();
    }
}
