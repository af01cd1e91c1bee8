package com.att.cso.fn.MKapp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.b;
import androidx.fragment.app.c;

/**
 * This DialogFragment implementation is used to create the Confirm dialog.
 *
 */

public class ConfirmDialogFragment extends c {

    public static ConfirmDialogFragment newInstance(int title, int message, int positive, int negative) {
        ConfirmDialogFragment frag = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putInt("positive", positive);
        args.putInt("negative", negative);
        frag.h(args);
        return frag;
    }

    @Override
    public Dialog b(Bundle savedInstanceState) {
        b.a builder;

        builder = new b.a(w());

        if (r().getInt("negative") != 0) {
            builder.a(r().getInt("title"))
                    .b(r().getInt("message"))
                    .a(r().getInt("positive"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    ((HomeScreenActivity) w()).showConnectionError2();
                                }
                            }
                    )
                    .b(r().getInt("negative"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                    ((HomeScreenActivity) w()).clearExitToHome();
                                }
                            });
        } else {
            builder.a(r().getInt("title"))
                    .b(r().getInt("message"))
                    .a(r().getInt("positive"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            }
                    );
        }

        androidx.appcompat.app.b dialog = builder.b();

        return dialog;
    }
}
