/*
 * Turns the code stored under "ERROR_CODE" into an AlertDialog. onCreateDialog switches on that
 * code and either builds the dialog inline or hands off to one of the private build methods. Every
 * path replaces the shared mAlertDialogBuilder and reads the title, message, positive and negative
 * labels that newInstance stored in the arguments. Button handlers call back into the host
 * activity, either by casting it directly or by checking its type first. The biometric paths also
 * rewrite flags in KeyPrefStore, and the two PIN modals show themselves at once so their positive
 * button can start disabled. Codes not matched fall to a generic one-button dialog.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.DialogFragment;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.appconsentpermission.ConsentAppListActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricOnOffActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;

/**
 * Builds one of several alert dialogs chosen by the "ERROR_CODE" argument. Button handlers cast
 * the object returned by getActivity() to a specific screen class, so each code must only be shown from a
 * host of the matching type or the cast throws ClassCastException.
 */
public class ErrorCodeDialogFragment extends DialogFragment {

    /**
     * Every build path assigns a new builder here before configuring it, so no title, message or
     * button carries over from an earlier dialog. Only the most recent builder is held.
     */
    private AlertDialog.Builder mAlertDialogBuilder;


    /**
     * PIN prompt for a BiometricEnrollmentActivity host. The negative button dismisses, the
     * positive button passes the typed text to verifyPin, and the neutral button opens the
     * forgot-PIN flow. Unlike most builders here, it returns a dialog that is already showing.
     */
    private AlertDialog buildPinEntryDialog() {
        final AlertDialog dialog;
        mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertPinEntryView;
        // The parent is null because the view is handed to the builder through setView rather than
        // attached to an existing layout.
        alertPinEntryView = requireActivity().getLayoutInflater().inflate(R.layout.pin_password_edit_text, null);
        // Set up the input

        AppCompatAutoCompleteTextView pinEditText = alertPinEntryView.findViewById(R.id.username_editText);

        // The listeners below reach the input only through this one-element array, so they read
        // whatever view pinInput[0] holds when they fire.
        AppCompatAutoCompleteTextView[] pinInput = new AppCompatAutoCompleteTextView[1];

        pinInput[0] = pinEditText;

        // The inflated input sits under the title and message set below.
        mAlertDialogBuilder.setView(alertPinEntryView);

        // Construct base dialog with default title and message

        mAlertDialogBuilder.setTitle(getArguments().getString("title")).setMessage(getArguments().getString("message"))
                .setNegativeButton(getArguments().getString("negative"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                })
                .setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The null check skips the call if the fragment has detached by the time
                        // of the click. The cast still needs a BiometricEnrollmentActivity host.
                        if (getActivity() != null) {
                            ((BiometricEnrollmentActivity) getActivity()).verifyPin(pinInput[0].getText()
                                    .toString());
                        }
                    }
                })
                .setNeutralButton("Forgot your PIN?", new DialogInterface.OnClickListener() {

                    // The label is a fixed string, not taken from the arguments, and the handler
                    // casts the host to BiometricEnrollmentActivity.
                    @Override
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        ((BiometricEnrollmentActivity) getActivity()).openForgotPin();

                    }
                })
                .create();
        // show() both creates and displays the dialog. That is what makes getButton return the
        // positive button on the next line, where it is disabled so an empty PIN cannot be
        // submitted.
        dialog = mAlertDialogBuilder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        // The positive button is only enabled once eight characters are entered
        pinInput[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a length of exactly 8 enables the button. Typing a seventh character leaves
                // it off, the eighth turns it on, and a ninth turns it off again. Deleting back to
                // 7 also turns it off.
                if (s.length() == 8) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } else
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The dialog is returned while already showing, and onCreateDialog hands it back to the
        // fragment unchanged.
        return dialog;

    }

    private AlertDialog buildPinRedirectDialog(AlertDialog paramDialog) {
        // This builder gets no negative button and no custom view, only a title, a message and one
        // action.
        mAlertDialogBuilder = new AlertDialog.Builder(getActivity());

        // This dialog has only a positive button, and its handler starts PinAuthenticationScreen
        // without calling dismiss().
        mAlertDialogBuilder.setTitle(getArguments().getString("title")).setMessage(getArguments().getString("message"))
                .setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The Intent is built from the host activity, but startActivity is the
                        // fragment's own, so the fragment must still be attached when the button
                        // is tapped.
                        startActivity(new Intent(getActivity(), PinAuthenticationScreen.class));
                    }
                });

        // Returned created but not shown. The DialogFragment shows it.
        return mAlertDialogBuilder.create();

    }

    /**
     * All five values are stored as Strings under fixed keys that onCreateDialog reads back. A null
     * error_code makes the string switch in onCreateDialog throw NullPointerException.
     */
    public static ErrorCodeDialogFragment newInstance(String title, String message, String positive, String negative, String error_code) {
        ErrorCodeDialogFragment frag = new ErrorCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        // The key must match the read in onCreateDialog exactly, including case. Otherwise the
        // switch receives null.
        args.putString("ERROR_CODE", error_code);
        frag.setArguments(args);
        return frag;
    }

    /**
     * One-button dialog whose only action is asking AppUtils.openSettings to open the settings
     * screen.
     */
    private AlertDialog buildOpenSettingsDialog(AlertDialog paramDialog) {
        mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        mAlertDialogBuilder.setTitle(getArguments().getString("title")).setMessage(getArguments().getString("message"))
                .setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The argument comes from getContext(), not getActivity() as in the other handlers.
                        AppUtils.openSettings(getContext());
                    }
                });

        return mAlertDialogBuilder.create();

    }

    /**
     * Confirmation dialog for a ConsentAppListActivity host. Declining refreshes the host's list,
     * and accepting calls removeConfirmedApp on it.
     */
    private AlertDialog buildConsentDialog(AlertDialog paramDialog) {
        mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        mAlertDialogBuilder.setTitle(getArguments().getString("title")).setMessage(getArguments().getString("message"))
                .setNegativeButton(getArguments().getString("negative"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // dismiss() runs before the list is refreshed, while the accept path
                        // removes the app without dismiss().
                        dismiss();
                        if (getActivity() != null) {
                            ((ConsentAppListActivity) getActivity()).refreshList();
                        }
                    }
                })
                .setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() != null) {
                            ((ConsentAppListActivity) getActivity()).removeConfirmedApp();
                        }
                    }
                });

        return mAlertDialogBuilder.create();

    }

    /**
     * Prompt for a biometric change that acts only when the host is a HomeScreenActivity or a
     * PinAuthenticationScreen. On any other host, neither button does anything beyond the dialog's
     * own button handling. The message goes through Html.fromHtml, so markup in the argument is
     * rendered, not shown as text.
     */
    private AlertDialog buildBiometricChangeDialog(AlertDialog paramDialog) {
        mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        mAlertDialogBuilder.setTitle(getArguments().getString("title")).setMessage(Html.fromHtml(getArguments().getString(
                "message")))
                .setNegativeButton(getArguments().getString("negative"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() != null) {
                            // Declining on the home screen tells the host with false, records the
                            // refusal under "is_user_accepted_bio_change", and then resets the
                            // biometric flags, which also dismisses.
                            if (getActivity() instanceof HomeScreenActivity) {
                                ((HomeScreenActivity) getActivity()).onBiometricChangeAnswered(false);
                                KeyPrefStore.putBoolean(getActivity(),
                                        "is_user_accepted_bio_change", false);
                                clearBiometricPrefs();
                            }
                            // Declining on the PIN screen follows the same order, but the host is
                            // restarted through restartForBioChange(false).
                            if (getActivity() instanceof PinAuthenticationScreen) {
                                ((PinAuthenticationScreen) getActivity())
                                        .restartForBioChange(false);
                                KeyPrefStore.putBoolean(getActivity(),
                                        "is_user_accepted_bio_change", false);
                                clearBiometricPrefs();
                            }
                        }
                    }
                })
                .setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Accepting on the PIN screen clears "is_bio_enrolled", and the
                        // third-party flag when hasThirdPartyUrl is false, before
                        // restartForBioChange(true) runs. It then records acceptance;
                        // clearBiometricPrefs clears the same two flags again.
                        if (getActivity() instanceof PinAuthenticationScreen) {
                            KeyPrefStore.putBoolean(getActivity(), "is_bio_enrolled", false);
                            if (!AppUtils.hasThirdPartyUrl(getActivity())) {
                                KeyPrefStore.putBoolean(getActivity(), "is_user_bio_enrolled_for_3rd_party", false);
                            }
                            ((PinAuthenticationScreen) getActivity())
                                    .restartForBioChange(true);
                            KeyPrefStore.putBoolean(getActivity(),
                                    "is_user_accepted_bio_change", true);
                            clearBiometricPrefs();
                            dialog.dismiss();

                        }
                        // Accepting on the home screen passes true to onBiometricChangeAnswered,
                        // then records acceptance and resets the flags.
                        if (getActivity() instanceof HomeScreenActivity) {
                            ((HomeScreenActivity) getActivity()).onBiometricChangeAnswered(true);
                            KeyPrefStore.putBoolean(getActivity(),
                                    "is_user_accepted_bio_change", true);
                            clearBiometricPrefs();
                            dialog.dismiss();
                        }
                    }
                });

        return mAlertDialogBuilder.create();

    }

    /**
     * Same PIN prompt layout as buildPinEntryDialog, but wired to a BiometricOnOffActivity host.
     * Positive forwards the PIN to handlePinInput, neutral calls startForgotPinFlow, and negative
     * restores the switch from the saved state.
     */
    private AlertDialog buildBiometricSwitchDialog() {

        final AlertDialog dialog;
        mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        View alertPinEntryView;
        alertPinEntryView = requireActivity().getLayoutInflater().inflate(R.layout.pin_password_edit_text, null);
        // Set up the input

        AppCompatAutoCompleteTextView pinEditText = alertPinEntryView.findViewById(R.id.username_editText);

        // Same one-element holder as in buildPinEntryDialog. The listeners read the input only
        // through pinInput[0].
        AppCompatAutoCompleteTextView[] pinInput = new AppCompatAutoCompleteTextView[1];

        pinInput[0] = pinEditText;

        mAlertDialogBuilder.setView(alertPinEntryView);

        // Construct base dialog with default title and message

        mAlertDialogBuilder.setTitle(getArguments().getString("title")).setMessage(getArguments().getString("message"))
                .setNegativeButton(getArguments().getString("negative"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The saved "switch_state" picks which cancel callback runs, and it is
                        // read before dismiss() is called.
                        if (KeyPrefStore.getBoolean2(getActivity(), "switch_state")) {
                            ((BiometricOnOffActivity) getActivity()).checkSwitch();
                        } else {
                            ((BiometricOnOffActivity) getActivity()).uncheckSwitch();
                        }
                        dismiss();

                    }
                })
                .setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The null check covers a click after detaching. The cast requires a
                        // BiometricOnOffActivity host.
                        if (getActivity() != null) {
                            ((BiometricOnOffActivity) getActivity()).handlePinInput(pinInput[0].getText()
                                    .toString());
                        }
                    }
                })
                .setNeutralButton("Forgot your PIN?", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface,
                                        int paramInt) {
                        ((BiometricOnOffActivity) getActivity()).startForgotPinFlow();

                    }
                })
                .create();
        // Shown here for the same reason as in buildPinEntryDialog: the positive button has to
        // exist before it can be disabled.
        dialog = mAlertDialogBuilder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        // The positive button is only enabled once eight characters are entered
        pinInput[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same exactly-eight rule as the enrollment prompt: a length of 8 enables the
                // button, while 7 or 9 disables it.
                if (s.length() == 8) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } else
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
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
     * true. It ends with dismiss(), so callers must not call dismiss() again after it.
     */
    private void clearBiometricPrefs() {
        // The check actually used is AppUtils.hasThirdPartyUrl. The third-party enrollment flag is
        // reset only when it reports false for the host.
        if (!AppUtils.hasThirdPartyUrl(getActivity())) {
            KeyPrefStore.putBoolean(getActivity(), "is_user_bio_enrolled_for_3rd_party", false);
        }
        // These three flags are reset to false on every call, whatever the host.
        KeyPrefStore.putBoolean(getActivity(), "is_bio_enrolled", false);
        KeyPrefStore.putBoolean(getActivity(), "bio_change_modal_displayed", false);
        KeyPrefStore.putBoolean(getActivity(), "switch_state", false);
        // This is the only flag here that is written as true, not false.
        KeyPrefStore.putBoolean(getActivity(), "for_security_reason_enter_pin", true);
        dismiss();

    }

    /**
     * DialogFragment calls this to obtain its dialog. Every case, including default, assigns
     * dialog, so a non-null code always yields a non-null return.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = null;
        String error_code = getArguments().getString("ERROR_CODE");
        // Matching is exact and case-sensitive, so "pwd10000" or "907 " falls through to default.
        switch (error_code) {
            // The title, message and positive label come from the arguments. Any negative label
            // passed in is ignored.
            case "907":
                // Only a PinAuthenticationScreen host gets onErrorConfirmed. Any other host just
                // calls dismiss().
                if (getActivity() instanceof PinAuthenticationScreen) {
                    mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                    mAlertDialogBuilder.setTitle(getArguments().getString("title"))
                            .setMessage(getArguments().getString("message"));

                    // On a PinAuthenticationScreen host, the button calls goToLoginForgotPin on
                    // that host.
                    mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((PinAuthenticationScreen) getActivity()).goToLoginForgotPin();
                        }
                    });
                } else {
                    mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                    mAlertDialogBuilder.setTitle(getArguments().getString("title"))
                            .setMessage(getArguments().getString("message"));
                    mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dismiss();
                        }
                    });
                }

                dialog = mAlertDialogBuilder.create();
                // The listener runs once the dialog is showing, when the positive button exists.
                // It turns off all-caps so the label keeps the case it was given.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        final Button btn_positive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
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
                // Three kinds of host are handled. PinAuthenticationScreen calls resetAppState.
                // BiometricEnrollmentActivity gets a fixed expired-PIN title and a tagged intent.
                // Any other host opens ExpiredPinActivity without the extra.
                if (getActivity() instanceof PinAuthenticationScreen) {
                    mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                    mAlertDialogBuilder.setTitle(getArguments().getString("title"))
                            .setMessage(getArguments().getString("message"));

                    mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((PinAuthenticationScreen) getActivity()).resetAppState();
                        }
                    });
                }
                else if (getActivity() instanceof BiometricEnrollmentActivity) {
                    mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                    // The title comes from R.string.expired_pin, and the title argument is ignored
                    // on this branch.
                    mAlertDialogBuilder.setTitle(getResources().getString(R.string.expired_pin))
                            .setMessage(getArguments().getString("message"));

                    mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(getActivity(), ExpiredPinActivity.class);
                            // Only this branch puts the BIOMETRIC_ENROLLMENT extra on the intent
                            // to ExpiredPinActivity.
                            intent.putExtra("BIOMETRIC_ENROLLMENT", "biometric_enrollment");
                            startActivity(intent);
                            dismiss();
                        }
                    });
                } else {
                    mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                    mAlertDialogBuilder.setTitle(getArguments().getString("title"))
                            .setMessage(getArguments().getString("message"));

                    mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(getActivity(), ExpiredPinActivity.class);
                            startActivity(intent);
                            dismiss();
                        }
                    });
                }

                dialog = mAlertDialogBuilder.create();
                break;

            // Four codes share one dialog. Its button clears the password fields when the host is
            // a ChangePasswordActivity and dismisses on any host.
            case "FN1111":
            case "GEN10004":
            case "GEN10006":
            case "908":
                mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                mAlertDialogBuilder.setTitle(getArguments().getString("title"))
                        .setMessage(getArguments().getString("message"));

                mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a ChangePasswordActivity host has its password fields cleared. For
                        // other hosts this button only dismisses.
                        if (getActivity() instanceof ChangePasswordActivity) {
                            ((ChangePasswordActivity) getActivity()).clearPasswordFields();
                        }
                        dialog.dismiss();
                    }
                });
                dialog = mAlertDialogBuilder.create();
                break;
            case "930.4":
                // The redirect dialog starts PinAuthenticationScreen from its single button.
                dialog = buildPinRedirectDialog(dialog);
                break;
            // A refresh-token failure and code 930.2 share one dialog whose button passes the host
            // to AppUtils.logoutToLogin.
            case "AccessTokenByRefreshTokenError":
            case "930.2":
                mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                mAlertDialogBuilder.setTitle(getArguments().getString("title"))
                        .setMessage(getArguments().getString("message"));

                mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.logoutToLogin(getActivity());
                    }
                });
                dialog = mAlertDialogBuilder.create();

                break;
            case "930.3":
                // The settings dialog's button passes the fragment's context to
                // AppUtils.openSettings.
                dialog = buildOpenSettingsDialog(dialog);
                break;
            case "GEN10007":
                mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                mAlertDialogBuilder.setTitle(getArguments().getString("title"))
                        .setMessage(getArguments().getString("message"));

                mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The dialog is dismissed first, and the host is then replaced by
                        // LoginActivity.
                        dialog.dismiss();

                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                        // LoginActivity in the task. FLAG_ACTIVITY_NEW_TASK allows it to start in
                        // a new task if needed.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The host is finished before the start call, and that call is made on the
                        // same host reference.
                        getActivity().finish();
                        getActivity().startActivity(i);

                    }
                });
                dialog = mAlertDialogBuilder.create();
                break;
            // All sixteen PWD codes get the same clear-and-dismiss dialog as the default case.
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

                mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                mAlertDialogBuilder.setTitle(getArguments().getString("title"))
                        .setMessage(getArguments().getString("message"));

                mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof ChangePasswordActivity) {
                            ((ChangePasswordActivity) getActivity()).clearPasswordFields();
                        }
                        dialog.dismiss();
                    }
                });
                dialog = mAlertDialogBuilder.create();
                break;
            case "APP_VERSION_ERROR":
                // A custom layout replaces the standard title, message and button area. The view
                // is then filled from the arguments.
                View dialogView1 = null;
                dialogView1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);

                // setCancelable(false) keeps back presses and taps outside from closing this
                // dialog.
                dialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
                dialog.setView(dialogView1);
                ((TextView) dialogView1.findViewById(R.id.textViewTitle)).setText(getArguments().getString("title"));
                ((TextView) dialogView1.findViewById(R.id.textView3)).setText(getArguments().getString("message"));
                ((Button) dialogView1.findViewById(R.id.button)).setText(getArguments().getString("positive"));

                // The button belongs to the inflated layout, not to the AlertDialog, so tapping it
                // does not dismiss anything by itself. It only calls openPlayStore on a
                // SplashScreen host.
                dialogView1.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SplashScreen) getActivity()).openPlayStore();
                    }
                });
                // create() installs the content, including the custom view, before the fragment
                // shows the dialog.
                dialog.create();
                break;
            // Same non-cancelable custom layout as APP_VERSION_ERROR, but the button calls
            // releaseSsoHandler on a SplashScreen host.
            case "OS_VERSION_ERROR":
                View dialogView2 = null;
                dialogView2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);

                dialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
                dialog.setView(dialogView2);
                ((TextView) dialogView2.findViewById(R.id.textViewTitle)).setText(getArguments().getString("title"));
                ((TextView) dialogView2.findViewById(R.id.textView3)).setText(getArguments().getString("message"));
                ((Button) dialogView2.findViewById(R.id.button)).setText(getArguments().getString("positive"));
                dialogView2.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SplashScreen) getActivity()).releaseSsoHandler();
                    }
                });
                dialog.create();
                break;
            // Any code not matched above gets the generic dialog. Its button clears password
            // fields on a ChangePasswordActivity host and otherwise only dismisses.
            default:

                mAlertDialogBuilder = new AlertDialog.Builder(getActivity());
                mAlertDialogBuilder.setTitle(getArguments().getString("title"))
                        .setMessage(getArguments().getString("message"));

                mAlertDialogBuilder.setPositiveButton(getArguments().getString("positive"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (getActivity() instanceof ChangePasswordActivity) {
                            ((ChangePasswordActivity) getActivity()).clearPasswordFields();
                        }
                        dialog.dismiss();
                    }
                });
                dialog = mAlertDialogBuilder.create();
                break;
        }


        return dialog;
    }
}
