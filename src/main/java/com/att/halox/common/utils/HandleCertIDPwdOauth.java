/*
 * Runs a login that uses a client certificate. readCertificate loads a certificate chain and
 * private key from the Android KeyChain under the given alias inside a Task, logs the subject and
 * alternative names of the first certificate, then posts startWebView to the UI thread.
 * startWebView POSTs postData to oauthService in a new WebView and answers client-certificate
 * challenges with the stored key and chain, or with a pair the user picks when neither is loaded.
 * It watches navigations for a result URL, reports it to the WebViewResponseListener and tears the
 * WebView down. A 60-second watchdog thread shares the timeout flag with those callbacks and
 * reports SERVER_TIME_OUT if none of them ended the flow.
 */
package com.att.halox.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;
import android.security.KeyChainException;
import android.webkit.ClientCertRequest;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.att.halox.common.core.WebViewResponseListener;
import com.dalvarel.MyConveyor.core.Task;
import com.dalvarel.MyConveyor.util.TaskUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.PrivateKey;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Certificate state is filled by readCertificate or by the alias picker. The listener is stored by
 * readCertificate. Each startWebView call starts its own WebView and its own watchdog, and all of
 * them share the timeout flag.
 */
public class HandleCertIDPwdOauth {

    /**
     * Serves as the Context for KeyChain and WebView, and as the way back to the UI thread through
     * runOnUiThread.
     */
    private final Activity mactivity;
    /**
     * Request body, sent as UTF-8 bytes through webView.postUrl.
     */
    private final String postData;
    private final String oauthService;
    /**
     * Alias used by readCertificate's KeyChain lookup. The picker callback receives its own alias
     * parameter, which hides this field inside that callback.
     */
    private final String alias;
    /**
     * Prefix that shouldOverrideUrlLoading treats as a navigation carrying the response.
     */
    private final String redirect_url;
    /**
     * Shared between the background lookup and the WebView callbacks. At a client-certificate
     * challenge, if this and privateKey are both still null, the user is asked to choose an alias.
     */
    private X509Certificate[] certificates = null;
    private PrivateKey privateKey = null;
    /**
     * Per instance and volatile, as the watchdog thread reads it. startWebView sets it true after
     * starting the watchdog. Each terminal path sets it false, so the watchdog does not also report
     * SERVER_TIME_OUT.
     */
    private volatile boolean timeout;
    /**
     * Set by readCertificate. The WebView callbacks and the watchdog call it, so it must be set
     * before startWebView runs.
     */
    private WebViewResponseListener requestListener;
    private static final String TAG = "handleCertIDPwdOauth :";
    /**
     * A form of the post data that is fit for logs. When it is null, the logs print "not shown"
     * instead.
     */
    private String postDataToPrint;

    /**
     * Only stores the arguments. No KeyChain or WebView work happens until readCertificate is
     * called.
     */
    public HandleCertIDPwdOauth(String clientCertAlias, Activity mactivity, String postData, String oauthService,
                                String redirect_url, String postDataToPrint) {
        this.mactivity = mactivity;
        this.postData = postData;
        this.oauthService = oauthService;
        this.alias = clientCertAlias;
        this.redirect_url = redirect_url;
        this.postDataToPrint = postDataToPrint;

        LogUtils.i(TAG, "Cert ID Handle Pwd ======= Started");
    }

    /**
     * Clears the WebView's content and state, then destroys it. destroy comes last because a
     * WebView must not be used after it is destroyed. Callers run this on the UI thread, as
     * WebView methods require.
     */
    public void destroyWebView(WebView webView) {

        /**** Immediately destroy webview and others ****/
        webView.removeAllViews();
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl("about:blank");
        webView.destroy();
    }

    // Automatically retrieves certificate
    public void readCertificate(final WebViewResponseListener responseListener) {

        // Stored first so that the WebView callbacks started later report to the same listener
        // that gets the lookup failures.
        requestListener = responseListener;

        // This only chooses what to log; the KeyChain lookup below runs either way. When
        // postDataToPrint is set, it is logged; postData itself is not logged.
        if ((alias == null || alias.equals("")) && (certificates == null)) {
            LogUtils.i(TAG, "Alias: Not found");
        } else {
            LogUtils.i(TAG, "Alias: " + alias);
            if(postDataToPrint!=null) {
                LogUtils.i(TAG, "Post Data: " + postDataToPrint);
            }
            else
            {
                LogUtils.i(TAG, "Post Data: not shown");
            }
            LogUtils.i(TAG, "URL : " + oauthService);
        }

        // The KeyChain calls below block, which Android does not allow on the main thread. They
        // run inside a Task passed to TaskUtils.execute, and the WebView step is posted back with
        // runOnUiThread.
        TaskUtils.execute(new Task() {
            // These values live in this one Task and are used only for the log line after the
            // loop.
            String firstName = null;
            String lastName = null;
            String userId = null;
            String serverName = null;

            @Override
            public void onTask() {
                try {
                    certificates = KeyChain.getCertificateChain(mactivity, alias);
                    LogUtils.i(TAG, "Certificate in HandleCert : " + Arrays.toString(certificates));
                    privateKey = KeyChain.getPrivateKey(mactivity, alias);
                    LogUtils.i(TAG, "Private Key : " + (privateKey != null ? "found" : "null"));
                    LogUtils.i(TAG, "Certificates extracted.");

                    // With no chain under the alias, this reports onFailure and returns without
                    // starting the WebView.
                    if (certificates == null) {
                        responseListener.onFailure("No certificate chain found for alias");
                        timeout = false;
                        return;
                    }

                    // Subject and alternative names are read from the first certificate of the
                    // chain only.
                    X509Certificate jcert = certificates[0];

                    String authName = jcert.getSubjectX500Principal().getName();
                    LogUtils.i("Cert User Name:", authName);
                    // Java returns each alternative name as a two-item list of type number and
                    // value, or null when the certificate has no such extension; the null case
                    // skips the loop.
                    Collection c = jcert.getSubjectAlternativeNames();

                    Iterator itr = c != null ? c.iterator() : null;
                    // Counts alternative names in order, so fields are picked by position, not by
                    // name type.
                    int i = 0;

                    while (itr != null && itr.hasNext()) {
                        List alternateNames = (List) itr.next();
                        LogUtils.i("AppUtility", "iterarer value: " + alternateNames);
                        // Runs once per item of each two-item list, so the same assignment
                        // repeats. Every pass reads index 1, the value.
                        for (Object value : alternateNames) {
                            LogUtils.i("AppUtility", "value= " + alternateNames.get(1));

                            // Mapping by position: the second name goes to serverName, the third
                            // to firstName and the fourth to lastName, while the first and any
                            // after the fourth are skipped. Example: names [2,"a"], [2,"b"],
                            // [1,"c"], [1,"d"] give serverName "b", firstName "c" and lastName
                            // "d".
                            switch (i) {
                                case 1:
                                    serverName = (String) alternateNames.get(1);
                                    break;
                                case 0:
                                    break;
                                case 2:
                                    firstName = (String) alternateNames.get(1);
                                    break;
                                case 3:
                                    lastName = (String) alternateNames.get(1);
                                    break;
                            }
                        }
                        i++;
                    }

                    LogUtils.i(TAG, "Certificate Results ==== Firstname: " + firstName + ", Lastname: " + lastName +
                            ", userid : " + userId + ", server name: " + serverName);

                    // A WebView must be created and driven on the UI thread, so startWebView is
                    // posted there instead of being called from this Task.
                    mactivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startWebView();
                        }
                    });


                } catch (KeyChainException e) {
                    LogUtils.i(TAG, "Exception getting KeyChain " +
                            e.getMessage());
                    // Every failure in the lookup reports through onFailure and leaves the WebView
                    // unstarted.
                    responseListener.onFailure("KeyChainException : " + e.getMessage());
                    timeout = false;
                } catch (InterruptedException e) {
                    // Only this path clears the certificate fields, so a later challenge in a
                    // WebView would fall back to the alias picker.
                    certificates = null;
                    privateKey = null;
                    responseListener.onFailure("InterruptedException : " + e.getMessage());
                    timeout = false;
                } catch (CertificateParsingException ex) {
                    // Logged through java.util.logging at SEVERE rather than through LogUtils.
                    Logger.getLogger(HandleCertIDPwdOauth.class.getName()).log(Level.SEVERE, null, ex);
                    responseListener.onFailure("CertificateParsingException : " + ex.getMessage());
                    timeout = false;
                }
            }
        });
    }

    // Opens Web View to handle login post
    @SuppressLint("JavascriptInterface")
    public void startWebView() {

        LogUtils.i(TAG, "Web View Started");

        // Stays null if encoding fails, and postUrl then gets a null body. "UTF8" is Java's alias
        // for UTF-8, and the catch is there because getBytes(String) declares the checked
        // exception.
        byte[] postdata = null;
        try {
            postdata = postData.getBytes("UTF8");
            LogUtils.i(TAG, "Post Data : " + (postDataToPrint != null ? postDataToPrint : "not shown"));
        } catch (UnsupportedEncodingException e1) {
            LogUtils.i(TAG, "Error: Unsupported Encoding Exception for UTF8");
        }

        // A new WebView is made on each call and is not added to any layout here.
        WebView webView = new WebView(mactivity);

        // Needed for the javascript: URLs run in onPageFinished and for the HtmlViewer bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposed to page script as window.HtmlViewer; onPageFinished calls its showHTML to log
        // the size of the loaded page.
        webView.addJavascriptInterface(new HtmlResponseBridge(), "HtmlViewer");
        webView.getSettings().setDomStorageEnabled(true);
        // Drops earlier decisions made for SSL certificate errors, and the cache is cleared, so
        // the POST starts fresh.
        webView.clearSslPreferences();
        webView.clearCache(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap Icon) {
                LogUtils.i(TAG, "onPageStarted");
                super.onPageStarted(view, url, Icon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.i(TAG, "Webview has finished loading");
                view.loadUrl("javascript:document.location.href = 'source://' + encodeURI(document.getElementsByTagName('pre')[0].innerHTML);");
                LogUtils.i(TAG, "Webview has been scraped");
                // Sends the whole document to the bridge, which only logs its length.
                webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
                        "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                LogUtils.e(TAG, "onReceivedError");
                // This overload is called for any resource, not only the main page. Only a main
                // page error ends the flow with onFailure.
                if (!request.isForMainFrame())
                    return;
                // Ends the flow for a main-page error. It also clears timeout so the watchdog
                // stays silent.
                requestListener.onFailure("Error Description : " + error.getDescription().toString() + "\n Error Code : " + error.getErrorCode());
                destroyWebView(view);
                timeout = false;
            }

            @Override
            public void onReceivedClientCertRequest(final WebView view, final ClientCertRequest request ) {

                LogUtils.i(TAG, "Webview has received a certificate challenge");

                // When both fields are null, as after an interrupted lookup, the system picker
                // asks the user for an alias. Otherwise the stored pair is used at once.
                if (privateKey == null && certificates == null) {
                    // An empty keyTypes array and null issuers, host, port -1 and a null alias
                    // mean the picker applies no filter and preselects nothing.
                    KeyChain.choosePrivateKeyAlias(mactivity,
                            new KeyChainAliasCallback() {
                                String firstName = null;
                                String lastName = null;
                                String userId = null;
                                String serverName = null;

                                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void alias(final String alias) {
                                    LogUtils.i(TAG, "===>Key alias is: " + alias);
                                    // A null alias means no key was chosen, and the challenge is
                                    // declined.
                                    if (alias == null) {
                                        request.cancel();
                                        return;
                                    }

                                    try {
                                        // These assign the outer fields, so later challenges in
                                        // this WebView take the else branch and proceed without
                                        // the picker.
                                        privateKey = KeyChain.getPrivateKey(mactivity, alias);
                                        certificates = KeyChain.getCertificateChain(mactivity, alias);
                                        LogUtils.i(TAG, "===>Getting Private Key Success!");
                                        try {
                                            X509Certificate[] chain = KeyChain.getCertificateChain(mactivity, alias);
                                            long timeToExpiry = 0;
                                            if (null != chain && chain.length > 0) {
                                                X509Certificate cert = chain[0];
                                                timeToExpiry = cert.getNotAfter().getTime();
                                            }

                                        } catch (KeyChainException | InterruptedException x) {
                                            LogUtils.i(TAG, "Exception when saving alias and expiry in Loginauth webview");
                                        }
                                        if (certificates != null) {
                                            X509Certificate jcert = certificates[0];

                                            String authName = jcert.getSubjectX500Principal().getName();
                                            LogUtils.i("Cert User Name:", authName);
                                            Collection c = jcert.getSubjectAlternativeNames();

                                            Iterator itr = c != null ? c.iterator() : null;
                                            int i = 0;

                                            while (itr != null && itr.hasNext()) {
                                                List alternateNames = (List) itr.next();
                                                LogUtils.i(TAG, "iterarer value: " + alternateNames);
                                                for (Object value : alternateNames) {
                                                    LogUtils.i(TAG, "value= " + alternateNames.get(1));

                                                    // Same position mapping as in readCertificate: the
                                                    // second name is the server name, the third the
                                                    // first name and the fourth the last name.
                                                    switch (i) {
                                                        case 1:
                                                            serverName = (String) alternateNames.get(1);
                                                            break;
                                                        case 0:
                                                            break;
                                                        case 2:
                                                            firstName = (String) alternateNames.get(1);
                                                            break;
                                                        case 3:
                                                            lastName = (String) alternateNames.get(1);
                                                            break;
                                                    }
                                                }
                                                i++;
                                            }

                                            LogUtils.i(TAG, "Certificate Results ==== Firstname: " + firstName + ", Lastname: " + lastName +
                                                    ", userid : " + userId + ", server name: " + serverName);
                                            // The challenge is answered when a chain was found
                                            // for the chosen alias, and cancelled otherwise.
                                            request.proceed(privateKey, certificates);
                                        } else {
                                            request.cancel();
                                        }
                                    } catch (KeyChainException e) {
                                        // Failures here decline the challenge rather than calling
                                        // onFailure, so the flow ends through the page's next
                                        // navigation, an error or the watchdog.
                                        LogUtils.i(TAG, "KeyChain Exception Occurred" +
                                                e.getMessage());
                                        request.cancel();
                                    } catch (InterruptedException e) {
                                        LogUtils.i(TAG, "Interrupted Exception Occurred" +
                                                e.getMessage());
                                        request.cancel();
                                    } catch (CertificateParsingException e) {
                                        LogUtils.i(TAG, "Certificate Parsing Exception Occurred" +
                                                e.getMessage());
                                        request.cancel();
                                    }
                                }
                            }, new String[0], null, null, -1, null);
                } else {
                    LogUtils.i(TAG, "certificate is not null, so request proceed");
                    // Proceeds with the key and chain loaded by readCertificate or by an earlier
                    // pick.
                    request.proceed(privateKey, certificates);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                LogUtils.i(TAG, "Webview SSL error received - " + error.toString());

                // The base WebViewClient cancels the load on an SSL error, so such a page never
                // loads.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation this callback sees clears the flag, whether or not it is a
                // result. From then on the watchdog does nothing.
                timeout = false;

                LogUtils.i(TAG, "Url is being over-ridden");
                LogUtils.i(TAG, "===== URL Response received");

                if (url.startsWith("com.att.cso.haloe.mkapp://code") || url.startsWith("source://") || url.startsWith(redirect_url)) { // Catch redirect

                    try {
                        String urlDecoded = URLDecoder.decode(url, "UTF-8");
                        String sourceDecoded = url.startsWith("source://") ? urlDecoded.substring(9) : urlDecoded;
                        LogUtils.i(TAG, "Response captured");

                        // A blank body counts as a server failure.
                        if (sourceDecoded.trim().isEmpty()) {
                            requestListener.onFailure("Something went wrong on server");
                            destroyWebView(webView);
                            return true;
                        }

                        if (requestListener != null) {

                                boolean isAccessTokenAvailable = true;

                                // Splits on "&" and fails the flow if any part contains "error"
                                // anywhere. For example, "access_token=abc&token_type=bearer"
                                // reaches onSuccess, while "error=access_denied&state=1" goes to
                                // onFailure with the full decoded text.
                                String[] response = sourceDecoded.split("&");

                                if (response.length > 0) {

                                    for(int i = 0;i < response.length; i++)
                                    {
                                        if (response[i].contains("error")) {
                                            isAccessTokenAvailable = false;
                                            LogUtils.i(TAG, "===== Error: " + response[i]);
                                            break;
                                        }
                                    }

                                    if(!isAccessTokenAvailable) { //This means response doesnt contain access token
                                        LogUtils.i(TAG, "===== on Failure Called ");
                                        requestListener.onFailure(sourceDecoded);
                                        destroyWebView(webView);
                                        return true;
                                    }
                                }
                                LogUtils.i(TAG, "===== on Success Called ");
                                LogUtils.i(TAG, "===== Response received");

                                // The whole decoded text is passed on, not a single parsed token.
                                requestListener.onSuccess(sourceDecoded);
                                destroyWebView(webView);

                                return true;
                        } else {
                            LogUtils.i(TAG, "No response callback found");
                        }
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.i(TAG, "failed to decode source" +e);
                    }

                    // A decoding failure falls through to here and ends the flow with a generic
                    // failure.
                    requestListener.onFailure("Something went wrong on server");
                    destroyWebView(webView);
                    return true;

                } else if(requestListener != null){
                    // A navigation to any URL outside the three result prefixes ends the flow as a
                    // failure.
                    LogUtils.i(TAG, "===== on Failure Called ");
                    requestListener.onFailure("Something went wrong on server");
                    destroyWebView(webView);
                    view.stopLoading();
                } else {
                    LogUtils.i(TAG, "No response callback found");
                }
                return false;
            }
        });

        LogUtils.i(TAG, "Webview Posting URL");
        // postUrl sends the bytes as a POST body, which WebView expects to be form-urlencoded.
        webView.postUrl(oauthService, postdata);

        // Watchdog: after 60000 ms, a timeout flag that is still true means no terminal path has
        // run. Loading is then stopped and SERVER_TIME_OUT
        // is reported, both on the UI thread.
        Thread thread = new Thread() {
            public void run() {
                try {
                    LogUtils.d(TAG, "Inside run of thread");
                    // The full 60000 ms sleep is not cut short when the flow ends. Only the flag,
                    // read after the sleep, decides whether anything happens.
                    Thread.sleep(60000);
                    if (timeout) {
                        // WebView calls must run on the UI thread, so the timeout steps are posted
                        // there.
                        mactivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d(TAG, "stopping webview loading");
                                webView.stopLoading();
                                requestListener.onFailure("SERVER_TIME_OUT");
                                destroyWebView(webView);
                                // Cleared last so that no second report follows.
                                timeout = false;
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    Logger.getLogger(HandleCertIDPwdOauth.class.getName()).log(Level.SEVERE, null, e);
                }
            }
        };

        thread.start();

        // Runs after postUrl. When startWebView runs on the UI thread, as readCertificate
        // arranges, WebViewClient callbacks are also delivered there, so none can clear the flag
        // before this line sets it.
        if (!timeout)
            timeout = true;
    }

    class HtmlResponseBridge {
        @JavascriptInterface
        public void showHTML(String html) {
            // Logs only the length of the page, never its content. Null counts as length 0.
            LogUtils.i(TAG, "Webview response length : " + (html != null ? html.length() : 0));
        }
    }
}
