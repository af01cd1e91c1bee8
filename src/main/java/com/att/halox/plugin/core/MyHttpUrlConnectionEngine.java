/*
 * Performs two POSTs one after the other, each on its own HttpsURLConnection, and blocks
 * throughout. The first goes to firstRequest's URL with its headers and a gzip body. Its reply is
 * gunzipped only when Content-Encoding contains "gzip" and is passed to firstRs. firstRs's return
 * value is the input for building the second body, which goes to secondRequest's URL with
 * secondRequest's headers, and the decoded reply goes to secondRs. A non-200 status,
 * MalformedURLException or IOException is reported to firstRs with the "aka_error_start:" prefix,
 * while an empty body or empty return value ends the exchange without any callback.
 */
package com.att.halox.plugin.core;

import com.att.halox.plugin.utils.LogUtil;
import com.dalvarel.itool.ItoolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * Same two-step exchange over HttpsURLConnection, one connection per call, run synchronously on the calling thread.
 */
class MyHttpUrlConnectionEngine {
    /**
     * Static, so every call shares one writer. The HttpPost argument is always passed as null
     * here.
     */
    private static HttpGzipWriter gzipWriter = new MyHttpUrlConnectionGzipWriter();

    public static void sendRequest(NetWorkResponse firstRs, NetWorkResponse secondRs, EapAkaRequest firstRequest, EapAkaRequest secondRequest) {
        String url_first = firstRequest.loadUrl().getValue();
        LogUtil.LogMe("the  url in first request is:" + url_first);

        try {
            URL url = new URL(url_first);
            URLConnection conn = url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 45000 ms, so each phase can wait up to 45 seconds, for both the connect and the
            // read.
            conn.setConnectTimeout(45000);
            conn.setReadTimeout(45000);
            Map<String, String> headers = new HashMap<String, String>();
            firstRequest.applyHeader(headers);
            if (!headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    LogUtil.LogMe("the header :" + key + ",value:" + value);
                    conn.setRequestProperty(key, value);
                }
            }
            // The URL must be https. For a plain http URL this cast throws ClassCastException,
            // which neither catch below handles.
            HttpsURLConnection connection = (HttpsURLConnection) conn;
            // Redirects are not followed, so a 3xx reaches the status check and is reported as an
            // invalid response code.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            LogUtil.LogMe("build the first call...");
            // getOutputStream opens the connection, so the headers, the method and the redirect
            // setting must all be applied before this line.
            gzipWriter.writeByGzipFormat(connection.getOutputStream(), firstRequest.buildRequestData(null), firstRs, null);
            int responseCode = connection.getResponseCode();
            LogUtil.LogMe("the responseCode for first call is: " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                firstRs.onResponse("aka_error_start:Invalid responseCode in firstRequest,responseCode is:" + responseCode, null);
                return;
            }
            InputStream gzipInputStream = null;
            String contentEncoding = connection.getContentEncoding();
            LogUtil.LogMe("in first call ,the response encoding:" + contentEncoding);
            // contains rather than equals, so a value such as "x-gzip" also selects the gzip
            // decoder.
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                LogUtil.LogMe("applying gzip in first call response!");
                //unzip the gzip response
                gzipInputStream = new GZIPInputStream(conn.getInputStream());
            } else {
                gzipInputStream = conn.getInputStream();
            }
            String firstResponseTxt = EakAkaUtil.streamReader(gzipInputStream, firstRs);
            if (ItoolUtils.isEmpty(firstResponseTxt)) {
                LogUtil.LogMe("firstResponseTxt is null ,give up!");
                // Returns without notifying firstRs, unlike the status-code failures.
                return;
            }
            LogUtil.LogMe("firstResponseTxt is :" + firstResponseTxt);
            // The listener is null, so the authentication string for the second body comes
            // straight from this return value.
            String response_authentication = firstRs.onResponse(firstResponseTxt, null);
            if (ItoolUtils.isEmpty(response_authentication)) {
                LogUtil.LogMe("response_authentication is null ,give up!");
                return;
            }

            LogUtil.LogMe("build the second call...");//start the second http request.
            // The second body is written to a new connection opened for the second request.
            connection = (HttpsURLConnection) new URL(secondRequest.loadUrl().getValue()).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(45000);
            connection.setReadTimeout(45000);
            // Clearing keeps the first request's headers out of the second.
            headers.clear();
            secondRequest.applyHeader(headers);
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            gzipWriter.writeByGzipFormat(connection.getOutputStream(), secondRequest.buildRequestData(response_authentication), secondRs, null);

            responseCode = connection.getResponseCode();
            LogUtil.LogMe("the responseCode for second call is: " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Failures in the second call are still reported to firstRs.
                firstRs.onResponse("aka_error_start:Invalid responseCode in secondRequest,responseCode is:" + responseCode, null);
                return;
            }
            gzipInputStream = null;
            contentEncoding = connection.getContentEncoding();
            LogUtil.LogMe("in second call ,the response encoding:" + contentEncoding);
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                LogUtil.LogMe("applying gzip in second call response!");
                //unzip the gzip response
                gzipInputStream = new GZIPInputStream(connection.getInputStream());
            } else {
                gzipInputStream = connection.getInputStream();
            }
            String secondResponseTxt = EakAkaUtil.streamReader(gzipInputStream, secondRs);
            if (ItoolUtils.isEmpty(secondResponseTxt)) {
                LogUtil.LogMe("secondResponseTxt is null ,give up!");
                return;
            }
            LogUtil.LogMe("secondResponseTxt is :" + secondResponseTxt);
            secondRs.onResponse(secondResponseTxt, null);
        } catch (MalformedURLException e) {
            // Must precede the IOException catch, since MalformedURLException is a subclass of it.
            LogUtil.e(MyHttpUrlConnectionEngine.class.getSimpleName(), "the MalformedURLException in the request:" + e.getMessage());
            firstRs.onResponse("aka_error_start:" + e.getMessage(), null);
        } catch (IOException e) {
            LogUtil.e(MyHttpUrlConnectionEngine.class.getSimpleName(), "the IOException in the request:" + e.getMessage());
            firstRs.onResponse("aka_error_start:" + e.getMessage(), null);
        }
    }

}
