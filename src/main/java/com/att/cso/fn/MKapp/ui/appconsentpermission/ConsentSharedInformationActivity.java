/*
 * Shows which user attributes were shared with a consented app. On creation it fetches the
 * consented app list, takes the first profile, uses its phone field as the client name and parses
 * its email field as JSON holding an sp_attribute_scope array. The non-empty entries of that array
 * fill sharedItems, which a ClickableSharedInfoAdapter displays, while the body text gets the
 * client name put into its placeholder. The client name and item list go into the saved instance
 * state and are read back on restore; the close button returns to ConsentAppListActivity.
 */
package com.att.cso.fn.MKapp.ui.appconsentpermission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.ui.Adapter.ClickableSharedInfoAdapter;
import com.att.cso.fn.MKapp.ui.app.AuthenticatedBaseActivity;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.ErrorPresenter;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.UserProfile;
import com.att.fn.halosdk.sdk.model.halo.HaloResult;
import com.att.fn.halosdk.sdk.model.halo.HaloResultListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsentSharedInformationActivity extends AuthenticatedBaseActivity implements Callbacks.DialogCallback, Callbacks.RedirectCallback {

    private TextView bodyText;
    private AppCompatImageView closeButton;

    /**
     * Filled by parseAttributes and handed to the adapter as the same list object;
     * onRestoreInstanceState replaces it with the saved list.
     */
    private ArrayList<String> sharedItems = new ArrayList<>();
    private ClickableSharedInfoAdapter attributesAdapter;
    /**
     * Empty until a load succeeds; saved and restored under the key clientName.
     */
    private String clientName = "";
    private RecyclerView attributesList;

    private void parseAttributes(String strAttributes) {
        try {
            // Throws JSONException when the text is not a JSON object or has no sp_attribute_scope
            // array; the catch only logs it, so sharedItems keeps its previous contents.
            JSONObject jsonObj = new JSONObject(strAttributes);
            JSONArray jsonArray = jsonObj.getJSONArray("sp_attribute_scope");

            if (jsonArray != null && jsonArray.length() > 0) {

                // Cleared only once a non-empty array is found, so an empty array leaves earlier
                // items in place. Example: ["name", "", "email"] yields [name, email].
                sharedItems.clear();
                int len = jsonArray.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        //Excluding item that does not have any string name
                        if (isValidAttribute(jsonArray.get(i).toString())) {
                            // toString turns non-string entries such as numbers or nested objects
                            // into their text form, so they are kept as well.
                            sharedItems.add(jsonArray.get(i).toString());
                        }
                    }
                }
            }


        } catch (JSONException e) {
            Logger2.log(">>>>>>>>>Exception: " + e.getMessage());
        }
    }

    /**
     * Checks for valid attributes.
     *
     * @param attribute - The String Object.
     * @return True if it is a non-empty string, otherwise false.
     */
    private boolean isValidAttribute(String attribute) {
        return attribute != null && !attribute.isEmpty();
    }

    private void bindViewsAndLoad() {
        bodyText = findViewById(R.id.tv_info_body);

        attributesList = findViewById(R.id.rv_list_of_attributes);
        // Runs after both views are looked up, since the load's UI-thread block writes to bodyText
        // and attributesList.
        loadSharedAttributes();
    }

    private void setupCloseButton() {
        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(ConsentSharedInformationActivity.this, ConsentAppListActivity.class);
                // CLEAR_TOP returns to an existing list screen and closes activities above it;
                // finish then also closes this screen.
                nextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(nextScreen);
                finish();
            }
        });
    }


    private void loadSharedAttributes() {

        HaloSDK.getInstance().consentedAppList(this, HaloSDK.getInstance().getFNSessionData().getAccessToken(), new HaloResultListener<HaloResult<ArrayList<UserProfile>>>() {
            @Override
            public void onComplete(HaloResult<ArrayList<UserProfile>> result) {
                Logger2.log(">>>Response is Back");

                if (result.getErrorCode() == null && result.getErrorMessage() == null) {
                    // A successful response with no apps only logs, leaving the list empty and the
                    // body text as laid out.
                    if (result.getResult() == null || result.getResult().isEmpty()) {
                        Logger2.log(">>>Response is Back: No Consented Apps Available.");
                        return;
                    }
                    Logger2.log(">>>Response is Back: " + result.getResult().toString());

                    // Only the first profile is read; the list screen passes no row to this
                    // activity.
                    UserProfile user = result.getResult().get(0);

                    clientName = user.getPhone();
                    String attributes = user.getEmail();

                    // Parsing happens on the callback's thread; sharedItems is read afterwards
                    // inside the UI-thread block.
                    parseAttributes(attributes);
                    if (sharedItems.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                attributesAdapter = new ClickableSharedInfoAdapter(ConsentSharedInformationActivity.this, sharedItems);

                                attributesList.setItemAnimator(new DefaultItemAnimator());
                                attributesList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                                attributesList.setAdapter(attributesAdapter);
                                attributesAdapter.notifyDataSetChanged();

                                // The name is written to preferences and read back before use, so
                                // the body changes only when the stored value is non-empty; the
                                // literal [3rd party app name] in the string resource is replaced.
                                KeyPrefStore.putString(ConsentSharedInformationActivity.this, "clientName", clientName);
                                String name = KeyPrefStore.getString2(ConsentSharedInformationActivity.this, "clientName");
                                if (name != null && !name.isEmpty()) {
                                    String body = getString(R.string.shared_info_body).replace("[3rd party app name]", name);
                                    bodyText.setText(body);
                                }
                            }
                        });

                    } else {
                        Logger2.log(">>>Response is Back: No Consent Attributes Available.");
                    }
                } else {

                    // Same handling as on the list screen: an HTML-looking message maps to the
                    // system-unavailable alert.
                    if (result.getErrorMessage() != null && (result.getErrorMessage().contains("<html") || result.getErrorMessage().contains("html>"))) {
                        showErrorAlert(getString(R.string.system_unavailable_description), result.getErrorCode());
                        return;
                    }
                    ErrorPresenter errorPresenter = new ErrorPresenter(ConsentSharedInformationActivity.this);

                    errorPresenter.onErrorResponse(result.getErrorCode(), result.getErrorMessage());
                }
            }
        });
    }

    // ErrorPresenter shows its dialogs through these two callbacks
    @Override
    public void showDialog(String title, String message, String yesText, String noText, String errorNumber) {
        // Passes all five values unchanged to showChoiceDialog.
        showChoiceDialog(title, message, yesText, noText, errorNumber);
    }

    @Override
    public void onRedirect(Context context, String url, String errorNumber, String errorCode) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_information_attributes);
        setupCloseButton();
        bindViewsAndLoad();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Replaces the list object itself, so an adapter already built still holds the previous
        // list.
        clientName = savedInstanceState.getString("clientName");
        sharedItems = savedInstanceState.getStringArrayList("sharedItemList");
    }

    @Override
    protected void onResume() {
        // The title is set on every resume, before the base class runs.
        setTitle(getResources().getString(R.string.shared_info_header));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the values are part of the bundle the base class saves.
        outState.putString("clientName", clientName);
        outState.putStringArrayList("sharedItemList", sharedItems);
        super.onSaveInstanceState(outState);
    }
}
