/*
 * Screen that fetches the user's consented apps from HaloSDK, lists them with swipe-to-delete and
 * confirms each removal through a dialog. loadConsentedApps shows a progress dialog, then either
 * builds the adapter on the UI thread or, when the list is empty, clears the stored consent
 * preferences and closes the screen. Errors go to a system-unavailable alert when the message
 * looks like HTML, and to ErrorPresenter otherwise. A swipe action stores its row in
 * selectedPosition and opens the confirmation dialog, and removeConfirmedApp later removes the row
 * at that stored position.
 */
package com.att.cso.fn.MKapp.ui.appconsentpermission;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.ErrorCodeDialogFragment;
import com.att.cso.fn.MKapp.ui.HomeScreenActivity;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.UserProfile;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

import java.util.ArrayList;
import java.util.List;

public class ConsentAppListActivity extends AuthenticatedBaseActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback {
    private ProgressDialog progressDialog;
    private AppCompatImageView closeButton;

    private ConsentAppAdapter adapter;
    /**
     * Adapter position chosen by the latest swipe action; written by the swipe listener and read
     * after the dialog by removeSelectedApp and removeConfirmedApp.
     */
    private int selectedPosition;


    private void attachSwipeToDelete(RecyclerView recyclerView) {
        // The SwipeToDeleteCallback constructor attaches itself to the RecyclerView, so no
        // reference needs keeping. Each row gets a single action whose click records the position
        // before asking for confirmation.
        new SwipeToDeleteCallback(this, recyclerView) {
            @Override
            public void collectActions(RecyclerView.ViewHolder viewHolder, List<SwipeAction> actions) {
                actions.add(new SwipeAction(ConsentAppListActivity.this, new SwipeActionListener() {
                    @Override
                    public void onActionClicked(int position) {
                        selectedPosition = position;
                        showDeleteConfirmation();
                    }
                }));
            }
        };
    }

    private void showConsentedApps(final ArrayList<UserProfile> consentedApps) {
        final View bottomSeparator = findViewById(R.id.bottom_separator);

        // View lookup and adapter setup run through runOnUiThread because this is reached from the
        // SDK result callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecyclerView recyclerView = findViewById(R.id.rv_list_of_consent);

                // Each load builds a new adapter and a new swipe callback, so a reload replaces
                // both; the separator view is passed along but this adapter only stores it.
                adapter = new ConsentAppAdapter(ConsentAppListActivity.this, consentedApps, bottomSeparator);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                attachSwipeToDelete(recyclerView);

            }
        });


    }

    private String resolveString(int stringId) {
        return getResources().getString(stringId);
    }


    private void loadConsentedApps() {
        showLoadingDialog();

        HaloSDK.getInstance().consentedAppList(this, HaloSDK.getInstance().getFNSessionData().getAccessToken(), new HaloResultListener<HaloResult<ArrayList<UserProfile>>>() {
            @Override
            public void onComplete(HaloResult<ArrayList<UserProfile>> result) {
                Logger2.log(">>>Response is Back");

                // Success means both error code and message are null. A non-empty list is shown; a
                // null or empty one means no consent remains, so the stored flags are reset and
                // the screen closes.
                if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                    Logger2.log(">>>Response is Back: " + String.valueOf(result.getResult()));
                    if ((result.getResult() != null) && (result.getResult().size() > 0)) {
                        hideLoadingDialog();
                        showConsentedApps(result.getResult());

                    } else {
                        hideLoadingDialog();
                        clearConsentAndFinish();
                        Logger2.log(">>>Response is Back: Trusted Client ID: NULL");
                    }
                } else {
                    // A message containing an HTML tag fragment is treated as a server page rather
                    // than an API error and mapped to the system-unavailable text.
                    if (result.getErrorMessage() != null && (result.getErrorMessage().contains("<html") || result.getErrorMessage().contains("html>"))) {
                        showErrorAlert(getString(R.string.system_unavailable_description), result.getErrorCode());
                        return;
                    }
                    ErrorPresenter errorPresenter = new ErrorPresenter(ConsentAppListActivity.this);

                    errorPresenter.onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                }
            }
        });
    }

    /**
     * progressDialog must already exist, which onCreate ensures. The dialog is cancelable, so the
     * user can dismiss it while loading.
     */
    private void showLoadingDialog() {
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    private void hideLoadingDialog() {
        // Null-checked because onDestroy calls this as well.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void clearConsentAndFinish() {
        // Resets the two preference keys that record a given consent before leaving.
        KeyPrefStore.putBoolean(ConsentAppListActivity.this, "is_app_permission_given", false);
        KeyPrefStore.putString(ConsentAppListActivity.this, "consent_from", "");
        finish();
    }

    private void removeSelectedApp() {
        adapter.removeItem(selectedPosition);
        refreshList();
    }

    private void showDeleteConfirmation() {
        // Only shows the dialog; the removal itself happens later in removeConfirmedApp, which
        // reads selectedPosition.
        ErrorCodeDialogFragment dialogFragment = ErrorCodeDialogFragment.newInstance(resolveString(R.string.unregister_app), resolveString(R.string.delete_confirmation), resolveString(R.string.yes), resolveString(R.string.cancel), "dialog_error_consent");
        FragmentManager fm = getSupportFragmentManager();
        dialogFragment.setCancelable(false);

        dialogFragment.show(fm, "tag");
    }

    private void setupCloseButton() {
        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the home screen without finishing this activity.
                Intent nextScreen = new Intent(ConsentAppListActivity.this, HomeScreenActivity.class);
                startActivity(nextScreen);
            }
        });
    }

    @Override
    public void onRedirect(Context context, String url, String errorCode, String errorMessage) {
    }

    @Override
    public void showDialog(final String title, final String message, final String buttonText, final String buttonText2, final String dialogTag) {
        // Posted to the UI thread so it also works when ErrorPresenter calls it from an SDK
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ErrorCodeDialogFragment dialogFragment = ErrorCodeDialogFragment.newInstance(title, message, buttonText, buttonText2, dialogTag);
                FragmentManager fm = getSupportFragmentManager();
                dialogFragment.setCancelable(false);

                dialogFragment.show(fm, "tag");
            }
        });

    }

    public void removeConfirmedApp() {
        // When the removed row was the last one, the list is also fetched again; if the local list
        // is now empty the consent preferences are reset and the screen finishes. Example: with
        // three apps and selectedPosition 2, one row is removed, loadConsentedApps refetches,
        // getItemCount is 2, so the screen stays open.
        if (adapter.isLastPosition(selectedPosition)) {
            removeSelectedApp();
            loadConsentedApps();
            if (adapter.getItemCount() == 0) {
                clearConsentAndFinish();
            }
            adapter.notifyDataSetChanged();
        } else {
            removeSelectedApp();
        }
        refreshList();
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_permissions_recyclerview_activity);
        // Must be created before loadConsentedApps, which shows it right away.
        progressDialog = new ProgressDialog(this);

        loadConsentedApps();
        setupCloseButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not outlive the activity window.
        hideLoadingDialog();
    }

}
