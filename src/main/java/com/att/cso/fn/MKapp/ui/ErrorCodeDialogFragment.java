package com.att.cso.fn.MKapp.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.b;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.c;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.appconsentpermission.ConsentAppListActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricOnOffActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;

/**
 * Builds one of several alert dialogs chosen by the "ERROR_CODE" argument. Button handlers cast
 * the object returned by w() to a specific screen class, so each code must only be shown from a
 * host of the matching type or the cast throws ClassCastException.
 */
public class ErrorCodeDialogFragment extends c {

    private b.a mAlertDialogBuilder;


    private b buildPinEntryDialog() {
        final b dialog;
        mAlertDialogBuilder = new b.a(w());
        View alertPinEntryView;
        alertPinEntryView = x().getLayoutInflater().inflate(R.layout.pin_password_edit_text, null);
        // Set up the input

        AppCompatAutoCompleteTextView username_editText = alertPinEntryView.findViewById(R.id.username_editText);

        // The click and text listeners read the field through this one-element array, so verifyPin
        // gets whatever text is in the field at the moment the button is tapped.
        AppCompatAutoCompleteTextView[] usernameInput = new AppCompatAutoCompleteTextView[1];

        usernameInput[0] = username_editText;

        mAlertDialogBuilder.b(alertPinEntryView);

        // Construct base dialog with default title and message

        mAlertDialogBuilder.a(r().getString("title")).b(r().getString("message"))
                .b(r().getString("negative"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        j();
                    }
                })
                .a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The null check guards only this button; the host must still be a
                        // BiometricEnrollmentActivity for the cast to succeed.
                        if (w() != null) {
                            ((BiometricEnrollmentActivity) w()).verifyPin(usernameInput[0].getText()
                                    .toString());
                        }
                    }
                })
                .c("Forgot your PIN?", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        ((BiometricEnrollmentActivity) w()).openForgotPin();

                    }
                })
                .b();
        dialog = mAlertDialogBuilder.c();
        // The positive button starts disabled so an empty field cannot be submitted; it changes
        // state only through the watcher below.
        dialog.a(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        // The positive button is only enabled once eight characters are entered
        usernameInput[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length must be exactly 8: 7 or 9 characters disable the button again, so
                // pasting extra text also blocks submission.
                if (s.length() == 8) {
                    dialog.a(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } else
                    dialog.a(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return dialog;

    }

    private b buildPinRedirectDialog(b paramDialog) {
        mAlertDialogBuilder = new b.a(w());

        // This dialog has only a positive button, and its handler starts PinAuthenticationScreen
        // without calling j().
        mAlertDialogBuilder.a(r().getString("title")).b(r().getString("message"))
                .a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        a(new Intent(w(), PinAuthenticationScreen.class));
                    }
                });

        return mAlertDialogBuilder.b();

    }

    /**
     * All five values are stored as Strings under fixed keys that b(Bundle) reads back. A null
     * error_code makes the string switch in b(Bundle) throw NullPointerException.
     */
    public static ErrorCodeDialogFragment newInstance(String title, String message, String positive, String negative, String error_code) {
        ErrorCodeDialogFragment frag = new ErrorCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        args.putString("ERROR_CODE", error_code);
        frag.h(args);
        return frag;
    }

    private b buildOpenSettingsDialog(b paramDialog) {
        mAlertDialogBuilder = new b.a(w());
        mAlertDialogBuilder.a(r().getString("title")).b(r().getString("message"))
                .a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The argument comes from u(), not w() as in the other handlers.
                        AppUtils.openSettings(u());
                    }
                });

        return mAlertDialogBuilder.b();

    }

    private b buildConsentDialog(b paramDialog) {
        mAlertDialogBuilder = new b.a(w());
        mAlertDialogBuilder.a(r().getString("title")).b(r().getString("message"))
                .b(r().getString("negative"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // j() runs before onConsentDeclined, while the accept path calls
                        // onConsentAccepted without j().
                        j();
                        if (w() != null) {
                            ((ConsentAppListActivity) w()).onConsentDeclined();
                        }
                    }
                })
                .a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (w() != null) {
                            ((ConsentAppListActivity) w()).onConsentAccepted();
                        }
                    }
                });

        return mAlertDialogBuilder.b();

    }

    private b buildBiometricChangeDialog(b paramDialog) {
        mAlertDialogBuilder = new b.a(w());
        // Only this dialog passes the message through Html.fromHtml, so markup in it is rendered.
        // Every other dialog shows the message as plain text.
        mAlertDialogBuilder.a(r().getString("title")).b(Html.fromHtml(r().getString(
                "message")))
                .b(r().getString("negative"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The answer is recorded only when the host is HomeScreenActivity or
                        // PinAuthenticationScreen. For any other host, tapping this button does
                        // nothing.
                        if (w() != null) {
                            if (w() instanceof HomeScreenActivity) {
                                ((HomeScreenActivity) w()).onBiometricChangeAnswered(false);
                                // The false answer is written before clearBiometricPrefs. That
                                // method does not touch "is_user_accepted_bio_change", so the
                                // value survives the reset.
                                KeyPrefStore.putBoolean(w(),
                                        "is_user_accepted_bio_change", false);
                                clearBiometricPrefs();
                            }
                            if (w() instanceof PinAuthenticationScreen) {
                                ((PinAuthenticationScreen) w())
                                        .onBiometricChangeAnswered(false);
                                KeyPrefStore.putBoolean(w(),
                                        "is_user_accepted_bio_change", false);
                                clearBiometricPrefs();
                            }
                        }
                    }
                })
                .a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (w() instanceof PinAuthenticationScreen) {
                            // These two flags are also reset inside clearBiometricPrefs. Here they
                            // are written before onBiometricChangeAnswered(true), so the callback
                            // already sees them cleared.
                            KeyPrefStore.putBoolean(w(), "is_bio_enrolled", false);
                            if (!AppUtils.isThirdPartyBioEnabled(w())) {
                                KeyPrefStore.putBoolean(w(), "is_user_bio_enrolled_for_3rd_party", false);
                            }
                            ((PinAuthenticationScreen) w())
                                    .onBiometricChangeAnswered(true);
                            KeyPrefStore.putBoolean(w(),
                                    "is_user_accepted_bio_change", true);
                            clearBiometricPrefs();
                            dialog.dismiss();

                        }
                        // A separate if, not else-if. A host can match only one of the two
                        // classes, so at most one branch runs.
                        if (w() instanceof HomeScreenActivity) {
                            ((HomeScreenActivity) w()).onBiometricChangeAnswered(true);
                            KeyPrefStore.putBoolean(w(),
                                    "is_user_accepted_bio_change", true);
                            clearBiometricPrefs();
                            dialog.dismiss();
                        }
                    }
                });

        return mAlertDialogBuilder.b();

    }

    private b buildBiometricSwitchDialog() {

        final b dialog;
        mAlertDialogBuilder = new b.a(w());
        View alertPinEntryView;
        alertPinEntryView = x().getLayoutInflater().inflate(R.layout.pin_password_edit_text, null);
        // Set up the input

        AppCompatAutoCompleteTextView username_editText = alertPinEntryView.findViewById(R.id.username_editText);

        AppCompatAutoCompleteTextView[] usernameInput = new AppCompatAutoCompleteTextView[1];

        usernameInput[0] = username_editText;

        mAlertDialogBuilder.b(alertPinEntryView);

        // Construct base dialog with default title and message

        mAlertDialogBuilder.a(r().getString("title")).b(r().getString("message"))
                .b(r().getString("negative"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The saved "switch_state" picks which cancel callback runs, and it is
                        // read before j() is called.
                        if (KeyPrefStore.getBoolean(w(), "switch_state")) {
                            ((BiometricOnOffActivity) w()).onPinCancelledSwitchOn();
                        } else {
                            ((BiometricOnOffActivity) w()).onPinCancelledSwitchOff();
                        }
                        j();

                    }
                })
                .a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (w() != null) {
                            ((BiometricOnOffActivity) w()).verifyPin(usernameInput[0].getText()
                                    .toString());
                        }
                    }
                })
                .c("Forgot your PIN?", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        ((BiometricOnOffActivity) w()).prepareForgotPin();
                        ((BiometricOnOffActivity) w()).openForgotPin();

                    }
                })
                .b();
        dialog = mAlertDialogBuilder.c();
        dialog.a(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        // The positive button is only enabled once eight characters are entered
        usernameInput[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 8) {
                    dialog.a(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } else
                    dialog.a(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return dialog;
    }

    /**
     * The third-party enrollment flag is cleared only when AppUtils.isThirdPartyBioEnabled is
     * false. The other flags are reset every time, and "for_security_reason_enter_pin" is set to
     * true. It ends with j(), so callers must not call j() again after it.
     */
    private void clearBiometricPrefs() {
        if (!AppUtils.isThirdPartyBioEnabled(w())) {
            KeyPrefStore.putBoolean(w(), "is_user_bio_enrolled_for_3rd_party", false);
        }
        KeyPrefStore.putBoolean(w(), "is_bio_enrolled", false);
        KeyPrefStore.putBoolean(w(), "bio_change_modal_displayed", false);
        KeyPrefStore.putBoolean(w(), "switch_state", false);
        KeyPrefStore.putBoolean(w(), "for_security_reason_enter_pin", true);
        j();

    }

    @Override
    public Dialog b(Bundle savedInstanceState) {
        b dialog = null;
        String error_code = r().getString("ERROR_CODE");
        // Codes that are not listed fall to the default branch. That branch behaves the same as
        // the FN1111/GEN10004/GEN10006/908 group.
        switch (error_code) {
            case "907":
                // Only a PinAuthenticationScreen host gets onErrorConfirmed. Any other host just
                // calls j().
                if (w() instanceof PinAuthenticationScreen) {
                    mAlertDialogBuilder = new b.a(w());
                    mAlertDialogBuilder.a(r().getString("title"))
                            .b(r().getString("message"));

                    mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((PinAuthenticationScreen) w()).onErrorConfirmed();
                        }
                    });
                } else {
                    mAlertDialogBuilder = new b.a(w());
                    mAlertDialogBuilder.a(r().getString("title"))
                            .b(r().getString("message"));
                    mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            j();
                        }
                    });
                }

                dialog = mAlertDialogBuilder.b();
                // The button is looked up when the dialog is shown, and only if it is non-null.
                // This keeps the positive label in the case it was given rather than all caps.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        final Button btn_positive = ((b) dialog).a(DialogInterface.BUTTON_POSITIVE);
                        if (btn_positive != null)
                            btn_positive.setAllCaps(false);
                    }
                });
                break;
            case "dialog_error_consent":
                dialog = buildConsentDialog(dialog);
                break;
            case "biometric_alert":
                dialog = buildPinEntryDialog();
                break;
            case "biometric_changed":
                dialog = buildBiometricChangeDialog(dialog);
                break;
            case "biometric_switch_pin_modal":
                dialog = buildBiometricSwitchDialog();
                break;
            case "906":
                // There are three host cases. PinAuthenticationScreen resets app state,
                // BiometricEnrollmentActivity opens ExpiredPinActivity with an extra, and any
                // other host opens it without one.
                if (w() instanceof PinAuthenticationScreen) {
                    mAlertDialogBuilder = new b.a(w());
                    mAlertDialogBuilder.a(r().getString("title"))
                            .b(r().getString("message"));

                    mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((PinAuthenticationScreen) w()).resetAppState();
                        }
                    });
                }
                else if (w() instanceof BiometricEnrollmentActivity) {
                    mAlertDialogBuilder = new b.a(w());
                    // The title comes from R.string.expired_pin instead of the "title" argument.
                    mAlertDialogBuilder.a(z().getString(R.string.expired_pin))
                            .b(r().getString("message"));

                    mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(w(), ExpiredPinActivity.class);
                            // Only the enrollment path adds this extra. ExpiredPinActivity can use
                            // it to tell which flow it was opened from.
                            intent.putExtra("BIOMETRIC_ENROLLMENT", "biometric_enrollment");
                            a(intent);
                            j();
                        }
                    });
                } else {
                    mAlertDialogBuilder = new b.a(w());
                    mAlertDialogBuilder.a(r().getString("title"))
                            .b(r().getString("message"));

                    mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(w(), ExpiredPinActivity.class);
                            a(intent);
                            j();
                        }
                    });
                }

                dialog = mAlertDialogBuilder.b();
                break;

            case "FN1111":
            case "GEN10004":
            case "GEN10006":
            case "908":
                mAlertDialogBuilder = new b.a(w());
                mAlertDialogBuilder.a(r().getString("title"))
                        .b(r().getString("message"));

                mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a ChangePasswordActivity host is sent to the PIN screen. For other
                        // hosts this button only dismisses.
                        if (w() instanceof ChangePasswordActivity) {
                            ((ChangePasswordActivity) w()).goToPinAuthenticationScreen();
                        }
                        dialog.dismiss();
                    }
                });
                dialog = mAlertDialogBuilder.b();
                break;
            case "930.4":
                dialog = buildPinRedirectDialog(dialog);
                break;
            case "AccessTokenByRefreshTokenError":
            case "930.2":
                mAlertDialogBuilder = new b.a(w());
                mAlertDialogBuilder.a(r().getString("title"))
                        .b(r().getString("message"));

                mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.handleTokenError(w());
                    }
                });
                dialog = mAlertDialogBuilder.b();

                break;
            case "930.3":
                dialog = buildOpenSettingsDialog(dialog);
                break;
            case "GEN10007":
                mAlertDialogBuilder = new b.a(w());
                mAlertDialogBuilder.a(r().getString("title"))
                        .b(r().getString("message"));

                mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                        Intent i = new Intent(w(), LoginActivity.class);
                        // With CLEAR_TOP and NEW_TASK, LoginActivity is brought to the front,
                        // clearing the activities above it if one already exists in the task.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // finish() is called before startActivity on the same object. Finishing is
                        // scheduled rather than immediate, so the start still goes through.
                        w().finish();
                        w().startActivity(i);

                    }
                });
                dialog = mAlertDialogBuilder.b();
                break;
            // All sixteen PWD codes share one handler, the same as the default branch.
            case "PWD10000":
            case "PWD10001":
            case "PWD10002":
            case "PWD10003":
            case "PWD10004":
            case "PWD10005":
            case "PWD10006":
            case "PWD10007":
            case "PWD10008":
            case "PWD10009":
            case "PWD10010":
            case "PWD10011":
            case "PWD10012":
            case "PWD10013":
            case "PWD10014":
            case "PWD10015":

                mAlertDialogBuilder = new b.a(w());
                mAlertDialogBuilder.a(r().getString("title"))
                        .b(r().getString("message"));

                mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (w() instanceof ChangePasswordActivity) {
                            ((ChangePasswordActivity) w()).goToPinAuthenticationScreen();
                        }
                        dialog.dismiss();
                    }
                });
                dialog = mAlertDialogBuilder.b();
                break;
            case "APP_VERSION_ERROR":
                View dialogView1 = null;
                dialogView1 = LayoutInflater.from(w()).inflate(R.layout.dialog_layout, null);

                // This dialog uses a custom layout in place of the title, message and button
                // arguments. The button's View.OnClickListener is the only action, and the host
                // must be a SplashScreen.
                dialog = new b.a(w()).a(false).b();
                dialog.a(dialogView1);
                ((TextView) dialogView1.findViewById(R.id.textViewTitle)).setText(r().getString("title"));
                ((TextView) dialogView1.findViewById(R.id.textView3)).setText(r().getString("message"));
                ((Button) dialogView1.findViewById(R.id.button)).setText(r().getString("positive"));

                dialogView1.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SplashScreen) w()).openPlayStore();
                    }
                });
                dialog.create();
                break;
            case "OS_VERSION_ERROR":
                View dialogView2 = null;
                dialogView2 = LayoutInflater.from(w()).inflate(R.layout.dialog_layout, null);

                dialog = new b.a(w()).a(false).b();
                dialog.a(dialogView2);
                ((TextView) dialogView2.findViewById(R.id.textViewTitle)).setText(r().getString("title"));
                ((TextView) dialogView2.findViewById(R.id.textView3)).setText(r().getString("message"));
                ((Button) dialogView2.findViewById(R.id.button)).setText(r().getString("positive"));
                // Same layout as APP_VERSION_ERROR, but the button calls releaseSsoHandler instead
                // of openPlayStore.
                dialogView2.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SplashScreen) w()).releaseSsoHandler();
                    }
                });
                dialog.create();
                break;
            default:

                mAlertDialogBuilder = new b.a(w());
                mAlertDialogBuilder.a(r().getString("title"))
                        .b(r().getString("message"));

                mAlertDialogBuilder.a(r().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (w() instanceof ChangePasswordActivity) {
                            ((ChangePasswordActivity) w()).goToPinAuthenticationScreen();
                        }
                        dialog.dismiss();
                    }
                });
                dialog = mAlertDialogBuilder.b();
                break;
        }


        // Every case assigns dialog before breaking, so null is never returned.
        return dialog;
    }
}
