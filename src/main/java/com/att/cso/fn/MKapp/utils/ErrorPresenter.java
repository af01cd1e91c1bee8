/*
 * Turns an error code and description into either a dialog or a redirect. onErrorResponse resolves
 * display text through ErrorUtils: it tries the description first, then the code, then the
 * "default" entry, and reports unmatched errors as events through the SDK. A connection timeout,
 * when a third-party SSO link is stored, goes to the redirect callback instead of the dialog. Both
 * callbacks come from the Context given to the constructor.
 */
package com.att.cso.fn.MKapp.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.prefmanager.KeyPrefStore;
import com.att.fn.halosdk.sdk.HaloSDK;

public class ErrorPresenter implements Callbacks.ErrorCallback{
    private Context context  = null;
    private  Callbacks.DialogCallback dialogCallback;
    private final String errorCode = "1001";
    private final String timeoutMessage = "connection time out";
    private final String temporaryUnavailableCode = "temporary_unavailable";
    private final String redirectUriParam = "redirect_uri";
    private Callbacks.RedirectCallback redirectCallback;

    private ErrorPresenter() {

    }

    /**
     * The Context must implement both DialogCallback and RedirectCallback; otherwise these casts
     * throw ClassCastException as soon as the presenter is built.
     */
    public ErrorPresenter(Context context) {
        this.context = context;
        dialogCallback = (Callbacks.DialogCallback) context;
        redirectCallback = (Callbacks.RedirectCallback) context;
    }


    @Override
    public void onErrorResponse(String error, String errorDescription) {
        ErrorInfo errorInfo = null;
        if (errorDescription != null) {
            Logger2.log("error response message =====>", errorDescription);
            errorInfo = ErrorUtils.buildErrorInfo(context, errorDescription);
        }

        /*
        check for error code
        */
        if (errorInfo == null) {
            if (error != null) {
                Logger2.log("error response code =====>", error);
                errorInfo = ErrorUtils.buildErrorInfo(context, error);
            }

           /*
            error code or msg not found in remote config or resources:
            report the error and show the default error message
            */
            if (errorInfo == null) {
                // Reporting happens before the timeout check below, so an unmatched timeout is
                // still registered as an event. Any exception from these SDK calls is caught, so
                // the fallback text is still built.
                try {
                    ErrorUtils.registerErrorEvent(context, HaloSDK.getInstance().getFNSessionData().getAccessToken(),
                            HaloSDK.getInstance().getFNIDTokenData().getAaid(), error);
                } catch (Exception ex) {
                    Logger2.log("EXCEPTION ====>", ex.getMessage());
                }

                errorInfo = ErrorUtils.buildErrorInfo(context, "default");
                Logger2.log("error response unknown =====>", errorInfo.getMessage());
            }
        }

        String ssoLinkUrl = KeyPrefStore.getString2(context, "SSO_3RD_PARTY_URL");

        // The text is lowercased before comparing, so "Connection Time Out" qualifies. Either the
        // description or the code may match, but the redirect path also needs a non-empty stored
        // SSO link.
        if ((errorDescription != null && TextUtils.equals(timeoutMessage, errorDescription.toLowerCase())
                || (error != null && TextUtils.equals(timeoutMessage, error.toLowerCase())))
                && ssoLinkUrl != null && !ssoLinkUrl.isEmpty()) {
            String redirectUrl = extractRedirectUri(ssoLinkUrl);
            // When the link has no redirect_uri parameter, neither the redirect nor the dialog
            // happens.
            if (redirectUrl != null && !TextUtils.equals(redirectUrl, "")) {
                redirectCallback.onRedirect(context, redirectUrl, errorCode, temporaryUnavailableCode);
            }
        } else {
            // Every non-timeout error ends here, with OK and Cancel labels and the resolved code
            // passed on as the error number.
            dialogCallback.showDialog(errorInfo.getTitle(), errorInfo.getMessage(), context.getString(R.string.dialog_login_alert__ok), context.getString(R.string.cancel), errorInfo.getCode());
        }
    }

    /**
     * Reads the redirect_uri query parameter from the stored link; Uri decodes the value, and a
     * link without that parameter yields null.
     */
    private String extractRedirectUri(String ssoLinkUrl) {
        Uri uri = Uri.parse(ssoLinkUrl);
        String redirectUrl = uri.getQueryParameter(redirectUriParam);
        Logger2.log("ErrorHelperPresenter", "NativeAuthHandler: redirect_url : " + redirectUrl);
        return redirectUrl;
    }
}
