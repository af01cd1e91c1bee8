/*
 * Shows a one-button alert whose title and button label are string resource ids and whose message
 * is plain text, all passed as newInstance arguments. show is overridden to add the fragment
 * through a committed transaction. If committing raises an IllegalStateException, it is logged
 * rather than thrown. The positive button only dismisses.
 */
package com.att.cso.fn.MKapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.att.cso.fn.MKapp.utils.Logger2;

public class ErrorScreenDialogFragment extends DialogFragment {

    private AlertDialog.Builder mAlertDialogBuilder;

    public static ErrorScreenDialogFragment newInstance(int title, String message, int positive) {
        ErrorScreenDialogFragment frag = new ErrorScreenDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putInt("positive", positive);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * commit() throws IllegalStateException once the host has saved its state. The catch logs that
     * case, and the dialog is then not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();

        } catch (IllegalStateException e) {
            Logger2.log("===", "ErrorScreenAlertDialogFragment - - > exception : " + e.toString());

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;

        mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        // getInt reads resource ids, so newInstance must receive valid string ids, which
        // setTitle(int) and setPositiveButton(int) resolve.
        mAlertDialogBuilder.setTitle(getArguments().getInt("title"))
                .setMessage(getArguments().getString("message"));

        mAlertDialogBuilder.setPositiveButton(getArguments().getInt("positive"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });

        dialog = mAlertDialogBuilder.create();


        return dialog;
    }
}
