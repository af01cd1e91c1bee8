package com.att.cso.fn.MKapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.b;
import androidx.fragment.app.c;
import androidx.fragment.app.i;
import androidx.fragment.app.n;

import com.att.cso.fn.MKapp.utils.AppLogger;

/**
 * Simple one-button alert. The title and button label are passed as ints, unlike the String
 * arguments of ErrorCodeDialogFragment.
 */
public class ErrorScreenDialogFragment extends c {

    private b.a mAlertDialogBuilder;

    public static ErrorScreenDialogFragment newInstance(int title, String message, int positive) {
        ErrorScreenDialogFragment frag = new ErrorScreenDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putInt("positive", positive);
        frag.h(args);
        return frag;
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(i manager, String tag) {
        // An IllegalStateException from these calls is logged and not rethrown. The caller
        // continues as if the call succeeded.
        try {
            n ft = manager.a();
            ft.a(this, tag);
            ft.b();

        } catch (IllegalStateException e) {
            AppLogger.log("===", "ErrorScreenAlertDialogFragment - - > exception : " + e.toString());

        }
    }

    @Override
    public Dialog b(Bundle savedInstanceState) {
        b dialog = null;

        mAlertDialogBuilder = new b.a(w());
        // The title and label are read with getInt, so they must have been stored by newInstance
        // as ints.
        mAlertDialogBuilder.a(r().getInt("title"))
                .b(r().getString("message"));

        mAlertDialogBuilder.a(r().getInt("positive"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });

        dialog = mAlertDialogBuilder.b();


        return dialog;
    }
}
