/*
 * Shows the confirmation screen after a password or PIN has been changed, reset or created, with
 * texts and styling chosen from the "FROM" intent extra in initViews. The continue button sends
 * the user to the next screen, chosen from stored preference flags and the flow type. In the
 * password-reset flow it instead checks network and SIM, gets an EAP token from a SIM validator,
 * signs in with the stored username and new password, and routes through navigateAfterLogin.
 * Separately, each onStart checks the phone-state permission and, once it is granted, reads an EAP
 * token into preferences. The progress dialog, flowType, username and newPassword are fields
 * shared across these steps.
 */
package com.att.cso.fn.MKapp.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.constants.PrefKeys;
import com.att.cso.fn.MKapp.halox.FNSimValidator;
import com.att.cso.fn.MKapp.halox.HaloEapController;
import com.att.cso.fn.MKapp.halox.SimValidatorCallback;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricEnrollmentActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricOnOffActivity;
import com.att.cso.fn.MKapp.utils.AppUtils;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorInfo;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.ErrorUtils;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNSessionData;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

import java.net.HttpURLConnection;

/**
 * Implements the dialog and redirect callbacks so that shared error handling can show dialogs on
 * this screen or hand off to an external URL.
 */
public class ChangePasswordSuccessActivity extends AppCompatActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback{
	private Button continueButton;
	private TextView desctriptionText;
	/**
	 * All three are filled only from intent extras in initViews; username and newPassword are set
	 * only for the "update_pasword" flow and are later used for the sign-in and routing.
	 */
	private String flowType,newPassword,username;
	private ProgressDialog progressDialog;
	private final String TAG = "ChangePasswordSuccessActivity";
	/**
	 * Identifies this screen's phone-state permission request in onRequestPermissionsResult.
	 */
	protected final int REQUEST_CODE = 1001;
	/**
	 * Written by readEapFromFnSim and checkPhonePermission; the sign-in uses the token passed by
	 * the SIM validator callback instead.
	 */
	private String eapToken;
	/**
	 * Stays null when FROM is missing or matches no known flow, in which case onResume leaves the
	 * default title.
	 */
	private String page_title = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd_success);

		// Must run before the click listener is set, because it assigns continueButton and
		// flowType.
		initViews();

		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read before any branch because two of the later routes check whether the primary
				// user has already seen the biometric prompt.
				boolean isSeenBio = KeyPrefStore.getBoolean2(ChangePasswordSuccessActivity.this, "primary_user_seen_bio");
				// Either PIN-authentication flag takes priority over every flow type and sends the
				// user back to PIN entry, marking the app as booting; this screen is not finished
				// on this path.
				if (KeyPrefStore.getBoolean2(ChangePasswordSuccessActivity.this, "for_security_reason_enter_pin")) {
					Intent mIntent = new Intent(ChangePasswordSuccessActivity.this, PinAuthenticationScreen.class);
					KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this, "app_boot_state", true);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(mIntent);
					return;
				} else if(KeyPrefStore.getBoolean2(ChangePasswordSuccessActivity.this, "FORGOT_PIN_FLOW_PIN_AUTHENTICATION")){
					Intent mIntent = new Intent(ChangePasswordSuccessActivity.this, PinAuthenticationScreen.class);
					KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this, "app_boot_state", true);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(mIntent);
					return;
				}

				// The password-reset flow does not navigate here: it shows a progress dialog and
				// starts the asynchronous network, SIM and sign-in chain, which navigates once
				// sign-in succeeds.
				if("update_pasword".equals(flowType)) {
					KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this, "pin_create", true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showProgress();
						}
					});
					checkConnectionAndSim();
				}else {
					Intent intent = null;
					// The forgot-PIN biometric flags are one-shot: each is cleared before
					// navigating so a later visit to this screen does not repeat the biometric
					// step.
					if(KeyPrefStore.getBoolean2(ChangePasswordSuccessActivity.this, "FORGOT_PIN_BIO_ENROLL_FLOW")) {
						KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this, "FORGOT_PIN_BIO_ENROLL_FLOW", false);
						intent = new Intent(ChangePasswordSuccessActivity.this, BiometricEnrollmentActivity.class);
					}else if(KeyPrefStore.getBoolean2(ChangePasswordSuccessActivity.this, "FORGOT_PIN_BIO_ON_OFF_SWITCH")){
						KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this, "FORGOT_PIN_BIO_ON_OFF_SWITCH", false);
						intent = new Intent(ChangePasswordSuccessActivity.this, BiometricOnOffActivity.class);
						intent.putExtra("SHOW_MODAL", "true");
					}else if ("CREATE_PIN".equals(flowType)) {
						String primaryUserInfo = KeyPrefStore.getString2(ChangePasswordSuccessActivity.this, "primary_user_info");
						boolean hasBio = AppUtils.hasBioOrgOptIn(ChangePasswordSuccessActivity.this);
						// Enrollment is offered only when the stored primary-user info exists but
						// equals the empty string and biometrics are opted in; any other case,
						// including a null value, goes to the logout reminder.
						if(primaryUserInfo != null && TextUtils.equals(primaryUserInfo,"") && hasBio) {
							intent = new Intent(ChangePasswordSuccessActivity.this, BiometricEnrollmentActivity.class);
						}else{
							intent = new Intent(ChangePasswordSuccessActivity.this, LogoutReminderActivity.class);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else if ("pin_has_expired_true_on_bio".equals(flowType)) {
						// Only the exact extra value "biometric_enrollment" opens enrollment; a
						// missing or different value opens the on/off screen.
						if (getIntent().getStringExtra("BIOMETRIC_ENROLLMENT") != null &&
								getIntent().getStringExtra("BIOMETRIC_ENROLLMENT").equals("biometric_enrollment")) {
							intent = new Intent(ChangePasswordSuccessActivity.this, BiometricEnrollmentActivity.class);
							intent.putExtra("SHOW_BIO_ENROLL_MODAL", "true");
						} else {
							intent = new Intent(ChangePasswordSuccessActivity.this, BiometricOnOffActivity.class);
							intent.putExtra("SHOW_MODAL", "true");
						}
					} else if ("pin_expired_bau".equals(flowType)) {
						// Enrollment needs a biometric-capable device, as after a login.
						if (AppUtils.isDeviceBiometricCapable(ChangePasswordSuccessActivity.this) && !isSeenBio && AppUtils.hasBioOrgOptIn(ChangePasswordSuccessActivity.this)) {
							intent = new Intent(ChangePasswordSuccessActivity.this, BiometricEnrollmentActivity.class);
						} else if(flowType.equals("pin_expired_bau")) {
							String primaryUserInfo = KeyPrefStore.getString2(ChangePasswordSuccessActivity.this, "primary_user_info");
							boolean madeDecision = KeyPrefStore.getBoolean2(ChangePasswordSuccessActivity.this, "primary_user_made_bio_decision");
							boolean hasBio = AppUtils.hasBioOrgOptIn(ChangePasswordSuccessActivity.this);
							// An accepted biometric change is consumed once: the flag is reset
							// before the helper builds the enrollment intent.
							if(KeyPrefStore.getBoolean2(ChangePasswordSuccessActivity.this, "is_user_accepted_bio_change")){
								KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this, "is_user_accepted_bio_change", false);
								intent = AppUtils.createBiometricEnrollmentIntent(ChangePasswordSuccessActivity.this, false);
							}else if(primaryUserInfo != null && TextUtils.equals(primaryUserInfo,"") && hasBio && !madeDecision) {
								intent = new Intent(ChangePasswordSuccessActivity.this, BiometricEnrollmentActivity.class);
							}else{
								KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this, "pin_expired_at_token_renewal", false);
								intent = new Intent(ChangePasswordSuccessActivity.this, LogoutReminderActivity.class);
							}
							// Set for each of the three inner outcomes; setFlags on the next line
							// replaces whatever flags the helper-built intent carried.
							KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this,"expired_pin_updated_3rdParty_flow",true);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
					} else if(!isSeenBio && AppUtils.hasBioOrgOptIn(ChangePasswordSuccessActivity.this)){
						intent = new Intent(ChangePasswordSuccessActivity.this, BiometricEnrollmentActivity.class);
					}else{
						intent = new Intent(ChangePasswordSuccessActivity.this, HomeScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					startActivity(intent);
					finish();
				}
			}
		});

		// Runs once at creation, independent of the button, so a missing SIM is caught before the
		// user continues.
		AppUtils.showNoSimScreenIfAbsent(this);
	}

	private void initViews(){
		continueButton = findViewById(R.id.btn_continue_pwd_change_success);
		desctriptionText = findViewById(R.id.change_pwd_desc);
		titleText = findViewById(R.id.change_password_title);
		toolbar = findViewById(R.id.toolbar_change_pwd);
		logoImage = findViewById(R.id.imageView3);

		progressDialog = new ProgressDialog(this);

		// A missing FROM extra leaves the default layout texts, null username and password, and no
		// page title.
		flowType = getIntent().getStringExtra("FROM");
		if (flowType == null) {
			return;
		}

		if (flowType.equals("CHANGEPIN")) {
			desctriptionText.setText(getString(R.string.change_pin_successful));
			page_title = getResources().getString(R.string.change_pin);
			titleText.setContentDescription(getString(R.string.change_pin));
			titleText.setText(R.string.change_pin);
		} else if (flowType.equals("update_pasword")) {
			desctriptionText.setText(getString(R.string.reset_password_body));
			titleText.setContentDescription(getString(R.string.reset_password_header));
			titleText.setText(R.string.reset_password_header);

			username = getIntent().getStringExtra("USERNAME");
			newPassword  = getIntent().getStringExtra("NEWPASWORD");
			page_title = getResources().getString(R.string.reset_password_header);
		} else if (flowType != null && flowType.equals("CHANGE_PASWORD")) {
			desctriptionText.setText(getString(R.string.reset_password_body));
			titleText.setContentDescription(getString(R.string.change_password));
			titleText.setText(R.string.change_password);
			page_title = getResources().getString(R.string.change_password);
		} else if (flowType.equals("FORGOT_PIN")) {
			desctriptionText.setText(getString(R.string.change_pin_successful));
			page_title = getResources().getString(R.string.forgot_pin_header);
			titleText.setContentDescription(getString(R.string.forgot_pin_header));
			titleText.setText(R.string.forgot_pin_header);
		} else if(flowType.equals("EXPIREPIN") || flowType.matches("pin_has_expired_true") || flowType.matches("pin_has_expired_true_on_bio") || flowType.matches("pin_expired_bau")){
			desctriptionText.setText(getString(R.string.update_pin_successful));
			page_title = getResources().getString(R.string.expired_pin);
			titleText.setText(R.string.expired_pin);
			titleText.setContentDescription(getString(R.string.expired_pin));
			continueButton.setBackgroundResource(R.drawable.blue_btn_bg_slight_round);

			// Converts 40 dp to pixels rounded to nearest; for example density 1.5 gives 40 * 1.5
			// + 0.5 = 60.5, truncated to 60 px.
			int height40 = (int)(40 * getResources().getDisplayMetrics().density + 0.5f);

			// Changing the existing layout params takes effect at the first layout pass, which has
			// not happened yet during onCreate.
			continueButton.getLayoutParams().height = height40;
			continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			continueButton.setPadding(0,0,0,0);
			continueButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
			continueButton.setAllCaps(true);

			TextView successMsg = findViewById(R.id.success_text);
			successMsg.setTextColor(ContextCompat.getColor(this,R.color.black));
			successMsg.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
			successMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

			desctriptionText.setTextColor(ContextCompat.getColor(this,R.color.black));
			desctriptionText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
			desctriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

			toolbar.setVisibility(View.GONE);
			logoImage.setVisibility(View.INVISIBLE);

		} else if (flowType.equals("CREATE_PIN")) {
			desctriptionText.setText(getString(R.string.success_pin_desc));
			page_title = getResources().getString(R.string.confirm_pin_header_title);
			titleText.setText(R.string.confirm_pin_header_title);
			titleText.setContentDescription(getString(R.string.confirm_pin_header_title));
		}
	}

	/**
	 * Returns true only when some comma-separated warning containing "pin_exp" ends in a negative
	 * day count, and records that in the "pin_expired_bau" preference as a side effect.
	 */
	private boolean hasPinExpiredWarning(String warning) {
		if (warning == null) {
			return false;
		}

		Logger2.log(TAG, "Login Activity PIN Warning:: " + warning);
		String[] warnings;
		if (warning.contains(",")) {
			warnings = warning.split(",");
		} else {
			warnings = new String[1];
			warnings[0] = warning;
		}
		Logger2.log("LoginActivity" + " : warning :  " + warning);
		//Check if array is not null
		boolean found = false;
		if (warnings != null && warnings.length > 0) {
			for (String warning1 : warnings) {
				if (warning1.contains("pin_exp")) {
					// Takes the text after the last underscore; "pin_exp_-3" yields -3 and counts
					// as expired, "pin_exp_5" yields 5 and is ignored. A non-numeric suffix makes
					// parseInt throw NumberFormatException, which nothing here catches.
					int days = Integer.parseInt(warning1.substring(warning1.lastIndexOf("_") + 1, warning1.length()));
					if (days >= 0) {
						//do nothing
					} else {
						KeyPrefStore.putBoolean(this, "pin_expired_bau", true);
						found = true;
					}
				}
			}
		}

		return found;
	}

	/**
	 * Called only after a sign-in response with neither an error code nor an error message;
	 * records the boot state, the sign-in time and the recent username before routing.
	 */
	private void navigateAfterLogin() {
		KeyPrefStore.putBoolean(this, "app_boot_state", false);
		KeyPrefStore.putLong(this, "current_time", SystemClock.elapsedRealtime());

		AppUtils.saveRecentUsername(this, AppUtils.identity(username));

		Intent intent = null;

		final String puser = AppUtils.getPrimaryUserInfo(this);
		// Evaluated before the branches, so the expired-PIN preference may be written even when
		// the user goes straight to the home screen.
		boolean hasPinExpiredWarning = hasPinExpiredWarning(
				HaloSDK.getInstance().getFNIDTokenData() != null
						? HaloSDK.getInstance().getFNIDTokenData().getWarning() : null);
		// An existing PIN for this user wins over every other check and opens the home screen
		// directly.
		boolean can_Launch = HaloSDK.getInstance().doesPINExistForUserKey(username);
		if (can_Launch) {
			intent = new Intent(this, HomeScreenActivity.class);
		} else if (HaloSDK.getInstance().getFNIDTokenData() != null) {
			// A token with an empty mkid GUID is treated like a missing token: the user must
			// create a PIN.
			if (!TextUtils.isEmpty(HaloSDK.getInstance().getFNIDTokenData().getMkid_guid())) {
				if (hasPinExpiredWarning) {
					intent = new Intent(this, ExpiredPinActivity.class);
				} else {
					boolean hasSeenbio = KeyPrefStore.getBoolean2(this, "primary_user_seen_bio");
					//bio mandate check.
					if (!hasSeenbio && AppUtils.hasBioOrgOptIn(this)) {
						intent = new Intent(this, BiometricEnrollmentActivity.class);
					} else if (!TextUtils.equals(username, puser) && isComingFromLoginScreen()) {
						intent = new Intent(this, LogoutReminderActivity.class);
					} else {
						intent = new Intent(this, HomeScreenActivity.class);
					} // end pUser
				} // pin expired check
			} else {
				intent = new Intent(this, PinCreationScreen.class);
			} // mkid_present_check
		} else {
			intent = new Intent(this, PinCreationScreen.class);
		} // can_launch check

		// NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to this screen or
		// the sign-in flow.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
        finish();
	}

	private boolean isComingFromLoginScreen() {
		return KeyPrefStore.getBoolean2(this, "user_coming_from_login_screen");
	}

	/**
	 * Recreates the dialog when dismissProgress has nulled it; any failure while showing,
	 * including a null flowType, is swallowed and no dialog appears.
	 */
	private void showProgress() {
		try{
			if(progressDialog == null){
				progressDialog = new ProgressDialog(this);
			}
			if(flowType.equals("update_pasword")) {
				progressDialog.setMessage(getString(R.string.signing_in));
			}else {
				progressDialog.setMessage(getString(R.string.verifying));
			}
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}catch (Exception ignore){}
	}

	private void dismissProgress(){
		// Nulling after dismissal forces showProgress to build a fresh dialog on the next attempt.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void checkConnectionAndSim() {
		// Locking orientation keeps a rotation from recreating the activity while the asynchronous
		// sign-in chain is running.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		// Without a network the dialog's OK button does nothing further, so the user can tap
		// continue again to retry.
		if(!AppUtils.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgress();
					new MaterialDialog.Builder(ChangePasswordSuccessActivity.this).title(getString(R.string.connection_error))
					.content(getString(R.string.connection_message))
					.positiveText(getString(R.string.ok))
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {}})
					.show();
				}
			});
		}else if (!AppUtils.isFnSimPresent(ChangePasswordSuccessActivity.this)) {
			// The progress dialog is left for onPause to dismiss once the new screen covers this
			// one.
			Intent intent = new Intent(ChangePasswordSuccessActivity.this, NoSimScreenActivity.class);
			startActivity(intent);
		} else{
			validateSim();
		}
	}


	/**
	 * Empty on purpose: the Back key is ignored on this screen.
	 */
	@Override
	public void onBackPressed() {}

	private void validateSim() {
		Logger2.log(TAG, " validateSIM called");
		FNSimValidator simValidator = new FNSimValidator(this, new SimValidatorCallback() {
			@Override
			public void onSimValidationFailed(final int value) {
				Logger2.log(TAG, " EAPAuthFailed called : value : "+value);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						if (value == 0) {
							startActivity(new Intent(ChangePasswordSuccessActivity.this, NoSimScreenActivity.class));
						} else {
							showAlertAndExit(R.string.system_unavailable, R.string.system_unavailable_description);
						}
					}
				});
			}

			@Override
			public void onEapTokenReceived(final String eapToken) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Logger2.log(TAG, " EAPAuthSuccess called");
						// Validator callbacks may arrive off the UI thread, so the sign-in and its
						// dialogs are started through runOnUiThread.
						loginWithEapToken(eapToken);
					}
				});
			}
		});

		// Starts validation; the result arrives only through one of the two callbacks above.
		simValidator.isSimSupport();
	}

	private void showAlertAndExit(int title, int msg) {
		// Not cancelable, so the only way out is OK, which finishes the activity and removes its
		// task.
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setCancelable(false)
		.setMessage(msg)
		.setPositiveButton(R.string.dialog_login_alert__ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishAndRemoveTask();
			}
		}).show();
	}

	private void loginWithEapToken(String eap) {
		// This is a static setting, so it turns off redirect following for every HttpURLConnection
		// in the process, not just this sign-in.
		HttpURLConnection.setFollowRedirects(false);
		String gcmTokenValue = KeyPrefStore.getString2(ChangePasswordSuccessActivity.this, "push_token");
		String imei = AppUtils.getDeviceImei(ChangePasswordSuccessActivity.this);
		// An empty IMEI is treated as no SIM and stops before any network call.
		if (imei.isEmpty() || imei.equals("")) {
			dismissProgress();
			startActivity(new Intent(this, NoSimScreenActivity.class));
			return;
		}
		String biometricsStatus = AppUtils.getBioStatus(ChangePasswordSuccessActivity.this);

		HaloSDK.getInstance().fnLoginWithUidPass(imei,
				username, biometricsStatus, newPassword,
				gcmTokenValue, 0, eap, "urn:ibm:security:authentication:asf:eapPassAuth",
				new HaloResultListener<HaloResult<FNSessionData>>() {
					@Override
					public void onComplete(HaloResult<FNSessionData> response) {
						// The progress dialog is dismissed first for every outcome; a null
						// response ends here with no navigation and no message.
						dismissProgress();
						if (response != null) {

							Logger2.log("====ChangePassSuccess onComplete : " + response.getErrorCode());
							Logger2.log("====ChangePassSuccess onComplete :onComplete : " + response.getErrorMessage());

							final String errMsg = response.getErrorMessage() == null ? "" : response.getErrorMessage();
							final String errCode = response.getErrorCode() == null ? "" : response.getErrorCode();
							// Success requires both the code and the message to be null; an empty
							// string in either still counts as an error.
							if (response.getErrorCode() == null && response.getErrorMessage() == null) {
								navigateAfterLogin();
							} else if (errMsg.contains("<html")
									|| errMsg.contains("html>") || errCode.equals("900")) {
								showSystemUnavailableDialog();
							} else if (errMsg.contains("930.4")) {
								// Marks the SIM-swap error and remembers the user before handing
								// the code to the shared error presenter.
								KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this, "SIM_SWAP_ERROR_930_4", true);
								KeyPrefStore.putString(ChangePasswordSuccessActivity.this, "current_user", username);
								new ErrorPresenter(ChangePasswordSuccessActivity.this).onErrorResponse("930.4", "930.4");
							} else if (errMsg.equals("930.2") ||
									errMsg.contains("930.2") ||
									errCode.equals("930.2") ||
									errCode.contains("930.2")) {
								// Uses the message when it is non-empty, else the code; if no
								// error info can be built, no dialog is shown.
								final ErrorInfo errorInfo = ErrorUtils.buildErrorInfo(ChangePasswordSuccessActivity.this, errMsg.isEmpty() ? errCode : errMsg);
								if (errorInfo != null) {
									Logger2.log("response default message =====>", errorInfo.getMessage());
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											new AlertDialog.Builder(ChangePasswordSuccessActivity.this).setTitle(errorInfo.getTitle())
											.setCancelable(false)
											.setMessage(errorInfo.getMessage())
											.setPositiveButton(R.string.dialog_login_alert__ok, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// After acknowledging this error the user is logged
													// out and returned to the login screen.
													AppUtils.logoutToLogin(ChangePasswordSuccessActivity.this);
												}
											}).show();
										}
									});
								}
							} else { //General Exceptions check
								// Any other error gets the generic message; the raw code is passed
								// along too.
								showErrorDialog(getString(R.string.system_unavailable_description), response.getErrorCode());
							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		// Set before super.onResume so the title matches the flow whenever the screen returns to
		// the foreground.
		if (page_title != null) {
			setTitle(page_title);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here avoids a dialog tied to a window that is going to the background.
		dismissProgress();
	}

	private void showSystemUnavailableDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ErrorScreenDialogFragment.newInstance(R.string.alert, getString(R.string.system_unavailable_description), R.string.dialog_login_alert__ok)
				.show(getSupportFragmentManager(), "tag");
				// Records in preferences that an error was shown; the same flag is set by
				// showErrorDialog.
				KeyPrefStore.putBoolean(ChangePasswordSuccessActivity.this, "error", true);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the EAP token is read again each time the screen becomes visible
		// with the permission granted.
		checkPhonePermission();
	}

	private void checkPhonePermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			// If the permission is denied, nothing is read now; onRequestPermissionsResult calls
			// back here after a grant.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.READ_PHONE_STATE},
					REQUEST_CODE);
		} else {
			if ("NON_ES_PROD_1906".equals("debug")) {
				eapToken = AppUtils.getCustomToken(ChangePasswordSuccessActivity.this);
			} else {
				readEapFromFnSim();
			}
		}
	}

	private void readEapFromFnSim() {
		Logger2.log(TAG ,"Changepasssuccess : readEapUsingFNSIM called");
		new HaloEapController(this).requestEapToken(new HaloResultListener<HaloResult<String>>() {
			@Override
			public void onComplete(HaloResult<String> response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String errorCode = response.getErrorCode();
						Logger2.log(TAG, "Changepasssuccess : readEapUsingFNSIM errorCode : " + errorCode);
						// A non-empty error code is only logged; the stored token keeps its
						// previous value.
						if (errorCode != null && !errorCode.equals("")) {
							Logger2.log(TAG, "Changepasssuccess : readEapUsingFNSIM getErrorMessage : " + response.getErrorMessage());
						} else {
							// The production flag defaults to true when unset; otherwise the lab
							// prefix is put before the token.
							if (KeyPrefStore.getBooleanDefaultTrue(ChangePasswordSuccessActivity.this, "FLAG_PROD")) {
								eapToken = response.getResult();
							} else {
								eapToken = PrefKeys.labPrefix + response.getResult(); //Add EAP prefix
							}

							// The token is stored in preferences under "real_eap_token" for use
							// outside this screen.
							KeyPrefStore.putString(ChangePasswordSuccessActivity.this, "real_eap_token", eapToken);
							Logger2.log(TAG, "Changepasssuccess : readEapUsingFNSIM mEapToken stored");
						}
					}
				});
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only this screen's request code is handled. An empty result array means the request was
		// interrupted and is ignored. A granted result re-runs the check.
		if (requestCode == REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				checkPhonePermission();
			}
		}
	}

	@Override
	public void onRedirect(Context context, String intentUrl, String errorCode, String errorMessage) {
		StringBuilder url = new StringBuilder(intentUrl);
		url.append("?error_code=");
		url.append(Uri.encode(errorCode));
		url.append("&error_message=");
		url.append(Uri.encode(errorMessage));
		// The saved third-party URL is blanked before leaving so the redirect is not replayed.
		KeyPrefStore.putString(context, "SSO_3RD_PARTY_URL", "");

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
		// Opens the URL in a fresh task and then removes this task entirely.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		this.finishAndRemoveTask();
	}

	/**
	 * Posts to the UI thread so it can be called from SDK callbacks; sets the same "error"
	 * preference flag as showSystemUnavailableDialog.
	 */
	protected void showErrorDialog(final String message, final String errorCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ErrorScreenDialogFragment.newInstance(R.string.alert, message, R.string.dialog_login_alert__ok)
				.show(getSupportFragmentManager(), "tag");
				KeyPrefStore.putBoolean(getApplicationContext(), "error", true);
			}
		});
	}

	@Override
	public void showDialog(final String title, final String message, final String positiveText, final String negativeText, final String errorCode) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ErrorCodeDialogFragment dialog = ErrorCodeDialogFragment.newInstance(title, message, positiveText, negativeText, errorCode);
				FragmentManager supportFragmentManager = getSupportFragmentManager();
				dialog.setCancelable(false);
				dialog.show(supportFragmentManager, "tag");
			}
		});
	}

	/**
	 * These views are assigned in initViews and are used only there to restyle or hide parts of
	 * the layout for each flow.
	 */
	private TextView titleText;
	private Toolbar toolbar;
	private ImageView logoImage;
}
