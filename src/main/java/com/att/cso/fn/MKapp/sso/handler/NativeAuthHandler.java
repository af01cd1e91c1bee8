/*
 * Handles a single sign-on request forwarded from another app: the constructor parses the incoming
 * authorization URL and takes one of two paths. For an id_token response type, processN2W builds a
 * browser URL that carries the access token plus the user's email and postal code, then launches
 * it. Otherwise loadWebView shows the URL in a full-screen dialog WebView. Once a page whose URL
 * contains the redirect URI finishes loading, sendCallbackToThirdParty checks the state value and
 * sends the result back with an ACTION_VIEW intent. Each launch first empties the
 * SSO_3RD_PARTY_URL preference and then finishes and removes the activity's task. The dialog field
 * is shared: the WebView path creates it and the callback step cancels it.
 */
package com.att.cso.fn.MKapp.sso.handler;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.cso.fn.MKapp.utils.Callbacks;
import com.att.cso.fn.MKapp.utils.Logger2;
import com.att.cso.fn.MKapp.utils.UrlProvider;
import com.att.fn.halosdk.sdk.HaloSDK;
import com.att.fn.halosdk.sdk.model.fn.FNAuthIDTokenData;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NativeAuthHandler implements Callbacks.DialogCallback {

    private final String logTag = "NativeAuthHandler";
    /**
     * Holds the "state" query parameter of the incoming URL; it becomes null when the URL has
     * none, and a null value turns off the state check in sendCallbackToThirdParty.
     */
    private String clientState = "";
    private String accessToken = "";
    private String errorMessage = "";
    private final String clientNameKey = "clientName";
    private final String consentFormVerifierKey = "consentFormVerifier";
    /**
     * Set only when the constructor gets past the access_token check.
     */
    private Context context = null;
    private int retryCount = 0;
    /**
     * Created by loadWebView, then cancelled and reset to null by sendCallbackToThirdParty before
     * control passes to the other app.
     */
    private Dialog dialog = null;

    public NativeAuthHandler(Activity activity, String url, String accessToken) {
        Logger2.log(logTag, "NativeAuthHandler constructor called : url : " + url);
        Logger2.log(logTag, "NativeAuthHandler constructor called : after change url : " + url);
        this.errorMessage = "";
        // A URL that already carries an access_token counts as finished: the activity is closed at
        // once and neither path runs.
        if (url != null && url.contains("access_token")) {
            Logger2.log(logTag, "NativeAuthHandler URL contains access token so closing the third party...");
            activity.finish();
            return;
        }
        this.context = activity;
        Uri uri = Uri.parse(url);
        Logger2.log(logTag, "NativeAuthHandler: redirect_url : " + uri.getQueryParameter("redirect_uri"));

        this.clientState = uri.getQueryParameter("state");
        String client_id = null;
        Logger2.log(logTag, "NativeAuthHandler: clientState : " + this.clientState);

        String redirect_url = uri.getQueryParameter("redirect_uri");
        Logger2.log(logTag, "NativeAuthHandler: redirect_url : " + redirect_url);
        String responseType = uri.getQueryParameter("response_type");
        Logger2.log(logTag, "NativeAuthHandler: response_type : " + responseType);
        if (url != null && url.contains("client_id"))
            client_id = uri.getQueryParameter("client_id");

        // The SDK's debug flag is switched on for every request that reaches this point, before
        // either path is chosen.
        HaloSDK.getInstance().getHaloSDKConfiguration().setDebugEnabled(true);

        // The comparison ignores case, so "ID_TOKEN" also goes to processN2W; any other value, or
        // no response_type at all, opens the WebView.
        if (responseType != null && responseType.equalsIgnoreCase("id_token")) {
            Logger2.log("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
            processN2W(activity, url, accessToken);
        }
        else{
            Logger2.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        loadWebView(activity, url, accessToken, redirect_url);
        }
    }

    private void sendCallbackToThirdParty(Activity activity, String url, String callbackUrl) {
        try {
            // The sign-in dialog is closed first so that it does not outlive the activity, which
            // finishes below.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            try {
                Logger2.log(logTag, "NativeAuthHandler :  sendCallBackTo3rdPartyApp : url: " + url + ", this.clientState : " + this.clientState);
                // This is a substring test: with state "abc123", a URL ending in "&state=abc123"
                // passes. A missing or different state launches the caller's callback URL with
                // errorCode=state_mismatch instead of the token.
                if (this.clientState != null && !url.contains(this.clientState)) {
                    String stateMismatchUrl = callbackUrl + "?errorCode=state_mismatch&displayErrorMessage=Something went wrong. Please try again.";
                    KeyPrefStore.putString(activity, "SSO_3RD_PARTY_URL", "");
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stateMismatchUrl));
                    intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK | FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finishAndRemoveTask();
                    return;
                }

                // Moves the token from the fragment into the query so the receiving app can read
                // it as query parameters; for example, "cb#id_token=xyz&state=s" becomes
                // "cb?id_token=xyz&state=s".
                if (url.contains("#id_token=")) {
                    url = url.replace("#id_token=", "?id_token=");
                }
                Logger2.log(logTag, "NativeAuthHandler :  sendCallBackTo3rdPartyApp after replace hard : url: " + url);

                // The pending-URL preference is emptied before the handoff, on the mismatch branch
                // as well as here.
                KeyPrefStore.putString(activity, "SSO_3RD_PARTY_URL", "");
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // CLEAR_TASK together with NEW_TASK starts the target in a fresh task, and
                // finishAndRemoveTask then removes this app's task from recents.
                intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK | FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finishAndRemoveTask();
            } catch (Exception e) {
                Logger2.log(logTag, "NativeAuthHandler exception : " + e.toString());
            }
        } catch (Exception e) {
            Logger2.log(logTag, "sendCallBackTo3rdPartyApp Exception: " + e.toString());
        }
    }

    @Override
    public void showDialog(String level, String code, String title, String message, String screen) {
        // Do nothing
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView(Activity activity, String customerWebmURL, String accessToken, String redirect_url) {
        Logger2.log(logTag, "Webview loadWebView : url: " + customerWebmURL);
        Logger2.log(logTag, "Webview loadWebView : accesstoken: " + accessToken);

        final WebView webView = new WebView(activity);
        try {
            // A light theme with no title bar, so the WebView fills the screen above the activity.
            dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
            dialog.setContentView(webView);
            dialog.show();
            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    // Back dismisses the sign-in dialog without finishing the activity; returning
                    // true consumes the Back key so the dialog does not also handle it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });

        } catch (Exception e) {
        }
        // JavaScript, DOM storage and script-opened windows are enabled for the sign-on pages,
        // while form data and passwords are not saved and pages are not loaded from the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);


        try {
            // Clearing the cache and history before the first load means each sign-in starts
            // without pages from an earlier session.
            webView.clearCache(true);
            webView.clearHistory();
        } catch (Exception e) {
            Logger2.log("====NativeAuthHandler excepton  :  " + e.toString());
        }
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                Logger2.log(logTag, "Webview SSL error received - " + error.toString());

                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Cert error");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                // Both buttons cancel the page load. The local name dialog shadows the handler's
                // field, so the sign-in dialog reference is left unchanged.
                final AlertDialog dialog = builder.create();
                try {
                    dialog.show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger2.log(logTag, "onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger2.log(logTag, "shouldOverrideUrlLoading");

                // Returning false lets the WebView follow every navigation itself, so redirects
                // stay inside it and reach onPageFinished instead of opening in another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
                Logger2.log(logTag, "Webview has finished loading : url: " + url);
                // The redirect URI from the incoming request is matched as a substring of each
                // finished page URL; on a match, that full page URL, with its token and state,
                // goes to sendCallbackToThirdParty.
                if (url.contains(redirect_url)) {
                    sendCallbackToThirdParty(activity, url, redirect_url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger2.log(logTag, "onReceivedError");
                super.onReceivedError(view, request, error);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Logger2.log(logTag, "onReceivedHttpError");
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
        Logger2.log(logTag, "Webview loadWebView : FINAL URL: " + customerWebmURL);
        Map<String, String> extraHeaders = new HashMap<>();
        // The access token is sent as a Bearer Authorization header with this load.
        extraHeaders.put("Authorization", "Bearer " + accessToken);
        webView.loadUrl(customerWebmURL, extraHeaders);
    }

    private void processN2W(Activity activity, String url, String accessToken) {
        try {
            // Rewrites the path segment "mga2/" to "mga/" before any parameters are added.
            if (url!=null && url.contains("mga2/")) {
                url = url.replace("mga2/", "mga/");
            }
            FNAuthIDTokenData fnResponse = HaloSDK.getInstance().getFNIDTokenData();
            String redirect_url =  url+"&email="+(TextUtils.isEmpty(fnResponse.getEmail())?"":Uri.encode(fnResponse.getEmail(), "@"))
                                       +"&postal_code="+(TextUtils.isEmpty(fnResponse.getPostal_code())?"":Uri.encode(fnResponse.getPostal_code()));
            // The whole redirect URL is form-encoded so that its own "?" and "&" survive as one
            // redirect_url value after the provider's prefix and the access token.
            String newURL = UrlProvider.getInstance().getAccessTokenRedirectUrl() + accessToken +"&redirect_url="+ URLEncoder.encode(redirect_url, "UTF-8");

            Logger2.log(logTag, "processN2W finalURL: " + newURL);
            KeyPrefStore.putString(activity, "SSO_3RD_PARTY_URL", "");
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newURL));
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK | FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finishAndRemoveTask();
        } catch (Exception e) {
            // Any failure, including the checked exception from URLEncoder, is only logged, and
            // the activity is then left open.
            Logger2.log(logTag, "processN2W Exception: " + e.toString());
        }
    }
}
