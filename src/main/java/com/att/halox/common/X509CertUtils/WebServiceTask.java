/*
 * Sends an HTTPS POST whose TLS setup is tied to a KeyChain certificate alias, and reports the
 * outcome through a WebResponseCallBack. The constructor stores the URL, alias, body and mode;
 * doCertOAuthLogin then reads the alias's certificate, obtains an SSLContext from
 * X509Impl.setForConnection, writes the body and reads the result. In TOKEN mode the response body
 * is the result; in LOGIN mode a 200 body is treated as an error payload, while other statuses are
 * resolved by getDetailsFromHeaders from the Location header. The two methods share their result
 * through the fields sb and isError, and isException suppresses the closing success/failure
 * dispatch once an exception has already been reported.
 */
package com.att.halox.common.X509CertUtils;

import android.app.Activity;
import android.security.KeyChain;
import android.text.TextUtils;

import com.att.halox.common.beans.CertEapErrorResponseBean;
import com.att.halox.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceTask {

    public static final String TAG = "WebServiceTask";
    /**
     * Both timeouts are in milliseconds, so connecting and reading may each wait up to 60 seconds
     * before an IOException is reported through onFailure.
     */
    private static final int CONNECT_TIMEOUT = 60000;
    private static final int READ_TIMEOUT = 60000;
    private static final String USER_AGENT = "User-Agent";
    private String mUrl, mBody, userAgentValue;
    private HttpsURLConnection urlConn;
    private WebResponseCallBack mResponseCallBack;
    private Activity mContext;
    /**
     * Holds whatever the final callback receives: the response body in TOKEN mode, or the Location
     * header value in LOGIN mode for non-200 responses.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * These flags are not reset when doCertOAuthLogin starts, so a second call on the same
     * instance begins with the previous call's values.
     */
    private boolean isError = false, isException = false;
    /**
     * Text that is logged in place of the request body.
     */
    private final String postDataToPrint;
    private AUTH_TYPE auth_type;

    public enum AUTH_TYPE {
        LOGIN, TOKEN;
    }

    /**
     * Used three ways: to look up the certificate chain, as the entry name in the in-memory
     * keystore, and as the argument to X509Impl.setForConnection.
     */
    String alias = null;

    public WebServiceTask(String url, String aliasName, String body, Activity context, WebResponseCallBack responseCallBack, AUTH_TYPE
            auth_type, String userAgentValue, String postDataToPrint1) {
        mUrl = url;
        mBody = body;
        mResponseCallBack = responseCallBack;
        mContext = context;
        alias = aliasName;
        this.auth_type = auth_type;
        this.userAgentValue = userAgentValue;
        this.postDataToPrint = postDataToPrint1;
    }

    public void doCertOAuthLogin() {
        BufferedReader in = null;
        int responseCode = 0;
        OutputStreamWriter out = null;
        try {
            LogUtils.i(TAG, "Alias is : " + alias);
            // Index 0 is the first certificate of the chain. If the lookup yields null, this line
            // throws a NullPointerException, which the final catch reports through onFailure.
            X509Certificate signerCert = KeyChain.getCertificateChain(mContext, alias)[0];
            LogUtils.i(TAG, "Request URL : " + mUrl);
            LogUtils.i(TAG, "signerCert.getSubjectX500Principal().getName() " + signerCert);
            // When postDataToPrint is given, it is logged; the raw body is not logged.
            String bodyForPrint = postDataToPrint != null ? "mBody: " + postDataToPrint : "mBody: not shown";
            LogUtils.i(TAG, bodyForPrint);
            String keyStoreType = KeyStore.getDefaultType();
            LogUtils.i(TAG, "Accessed keystore type");
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null arguments initialises an empty in-memory keystore; without a load
            // call, setCertificateEntry throws KeyStoreException.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(alias, signerCert);
            LogUtils.i(TAG, "Got certificate entry");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            URL url = new URL(mUrl);
            urlConn = (HttpsURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            // Redirects are not followed, so a redirect response keeps its Location header
            // readable for getDetailsFromHeaders.
            urlConn.setInstanceFollowRedirects(false);
            urlConn.setConnectTimeout(CONNECT_TIMEOUT);
            urlConn.setReadTimeout(READ_TIMEOUT);
            urlConn.setRequestProperty(USER_AGENT, userAgentValue);
            urlConn.setRequestProperty("Accept", "application/json");
            // If the helper reports a throwable, only its message string is forwarded to the
            // callback, not the throwable itself.
            SSLContext sslContext = X509Impl.setForConnection(urlConn, mContext, alias, throwable -> {
                mResponseCallBack.onFailure(throwable.getMessage());
            });
            urlConn.setSSLSocketFactory(sslContext.getSocketFactory());
            urlConn.connect();
            out = new OutputStreamWriter(urlConn.getOutputStream());
            out.write(mBody);
            // Closing the writer flushes the body before any response is read.
            out.close();
            // TOKEN mode reads the body without checking the status. HttpURLConnection throws
            // IOException from getInputStream for error statuses, so those failures arrive in the
            // IOException catch instead.
            if (auth_type == AUTH_TYPE.TOKEN) {
                in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                String line = "";
                sb = new StringBuilder();
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                LogUtils.i(TAG, "Response from Input Stream  : " + sb.toString());
            } else {
                responseCode = urlConn.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

                    String line = "";
                    sb = new StringBuilder();
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }

                    LogUtils.i(TAG, "Response from input Stream : " + sb.toString());
                    LogUtils.i(TAG, "URL Response : " + urlConn.getResponseMessage());
                    LogUtils.i(TAG, "URL Response Code : " + responseCode);

                    // A 200 response with an empty body is reported as a failure carrying an empty
                    // string.
                    if (TextUtils.isEmpty(sb.toString())) {
                        mResponseCallBack.onFailure(sb.toString());
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(sb.toString());
                            // getString throws JSONException when a key is missing, so a body
                            // lacking either error field goes to the catch below and is reported
                            // as the raw string.
                            String error_description = jsonObject.getString("error_description");
                            String error = jsonObject.getString("error");
                            CertEapErrorResponseBean certEapErrorResponseBean = new CertEapErrorResponseBean(error_description, error);
                            mResponseCallBack.onFailure(certEapErrorResponseBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.e("handleCertIDPwdOauth :", "====== Error: " + sb.toString());
                            mResponseCallBack.onFailure(sb.toString());
                        }

                    }
                    // The callback has already been notified for a 200 response
                    return;
                } else {
                    // Non-200 responses carry their result in the Location header
                    getDetailsFromHeaders();
                }
            }
        } catch (MalformedURLException e) {
            isError = true;
            e.printStackTrace();
            isException = true;
            LogUtils.i(TAG, "failure from server is: " + sb.toString());
            mResponseCallBack.onFailure(e);
        } catch (IOException e) {
            // The stack trace is rendered into a string so the full trace can be written to the
            // log.
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            isError = true;
            e.printStackTrace();
            isException = true;
            LogUtils.i(TAG, "failure IOException from server is: " + writer.toString());
            mResponseCallBack.onFailure(e);
        } catch (CertificateException e) {
            isError = true;
            e.printStackTrace();
            isException = true;
            LogUtils.i(TAG, "failure CertificateException from server is: " + sb.toString());
            mResponseCallBack.onFailure(e);
        } catch (NoSuchAlgorithmException e) {
            isError = true;
            e.printStackTrace();
            isException = true;
            LogUtils.i(TAG, "failure NoSuchAlgorithmException from server is: " + sb.toString());
            mResponseCallBack.onFailure(e);
        } catch (KeyStoreException e) {
            isError = true;
            e.printStackTrace();
            isException = true;
            LogUtils.i(TAG, "failure KeyStoreException from server is: " + sb.toString());
            mResponseCallBack.onFailure(e);
        } catch (KeyManagementException e) {
            isError = true;
            e.printStackTrace();
            isException = true;
            LogUtils.i(TAG, "failure KeyManagementException from server is: " + sb.toString());
            mResponseCallBack.onFailure(e);
        } catch (Exception e) {
            isError = true;
            isException = true;
            LogUtils.i(TAG, "failure from server is: " + e.getLocalizedMessage());
            mResponseCallBack.onFailure(e);
        } finally {
            // Runs on every exit, including the early return after a 200 LOGIN response.
            if (urlConn != null) {
                urlConn.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only when no exception occurred and the 200 LOGIN branch did not return. In that
        // case isError comes from getDetailsFromHeaders, or stays as it was for TOKEN mode.
        if (isError && !isException) {
            mResponseCallBack.onFailure(sb.toString());
        } else if (!isException) {
            LogUtils.i(TAG, "Returning success response");
            mResponseCallBack.onSuccess(sb.toString());
        }
    }


    /**
     * Decides success or failure from the Location header of a non-200 LOGIN response and stores
     * the whole header value in sb. For example, "cb#code=1&state=2" has no part containing
     * "error", so isError ends false and onSuccess receives the value. "cb#error=denied&x=1" sets
     * isError on its first part and stops.
     */
    private void getDetailsFromHeaders() {
        String location = urlConn.getHeaderField("location");
        sb = new StringBuilder();
        LogUtils.i(TAG, "Value at Location : " + location);
        // A value without "#" is always treated as an error, while the whole value is still passed
        // on.
        if (location.contains("#")) {
            String[] locationArr = location.split("&");
            if (locationArr.length > 0) {
                for (String err : locationArr) {
                    if (err.contains("error")) {
                        isError = true;
                        LogUtils.i("handleCertIDPwdOauth :", "===== Error: " + err);
                        LogUtils.i("handleCertIDPwdOauth :", "===== on Failure Called " + "");
                        break;
                    } else {
                        // Each non-error part resets the flag, but the break on the first error
                        // part means any part containing "error" leaves isError true.
                        isError = false;
                    }
                }
                sb.append(location);
            }
        } else {
            isError = true;
            sb.append(location);
        }
        LogUtils.i(TAG, "After Response : " + isError);
        LogUtils.i(TAG, "Value at Location : " + location);
    }

    /**
     * Single-method interface, so it can be implemented with a lambda taking the failing
     * Exception.
     */
    public interface ExceptionHandler {
        void onFailure(Exception e);
    }
}
