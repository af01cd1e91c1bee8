/*
 * Runs a two-step POST exchange with Apache HttpClient. The first request takes its URL and
 * headers from firstRequest and carries a gzip body; the reply must be HTTP 200, is decoded as
 * gzip, and its text goes to firstResponse. firstResponse also gets a listener, and the result it
 * reports drives a TaskUtils task that posts the second body to the same URL with the same
 * headers, then hands the decoded reply to secondResponse. The URL and headers are kept in fields
 * so that deferred task can reuse them, and one client serves both calls. Failures go to
 * firstResponse as text prefixed with "aka_error_start:".
 */
package com.att.halox.plugin.core;

import android.content.Context;
import android.util.Log;

import com.att.halox.plugin.utils.LogUtil;
import com.dalvarel.MyConveyor.core.Task;
import com.dalvarel.MyConveyor.util.TaskUtils;
import com.dalvarel.itool.ItoolUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

class MyHttpClientEngine {
    /**
     * Set at the start of each sendRequest and read again by the deferred second-call task. A
     * second sendRequest on the same instance before that task runs replaces the URL the task will
     * use.
     */
    private String url_first = null;   // the url is used in the first request.
    /**
     * Filled only from firstRequest. The second call rebuilds its request from this same map, so
     * secondRequest never contributes headers.
     */
    private Map<String, String> headers = null;
    /**
     * Both calls invoke it with a null OutputStream and the HttpPost, so the request object is its
     * only target here.
     */
    private final HttpGzipWriter gzipWriter = new MyHttpClientGzipWriter();

    /**
     * Always builds a POST. headers must be non-null because isEmpty is called on it, and an empty
     * map yields a POST with no extra headers.
     */
    private static HttpRequestBase buildRequest(String url, Map<String, String> headers) {
        HttpRequestBase request = new HttpPost(url);
        if (!headers.isEmpty()) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                LogUtil.LogMe("the header :" + key + ",value:" + value);
                request.addHeader(key, value);
            }
        }
        return request;
    }

    /**
     * Returns once firstResponse has been given the first reply. The second call happens later,
     * only if the listener's onResult is invoked, and runs inside a Task.
     */
    public void sendRequest(Context context, final NetWorkResponse firstResponse, final NetWorkResponse secondResponse, final EapAkaRequest firstRequest, final EapAkaRequest secondRequest) {
        HttpClient client = new DefaultHttpClient();
        HttpRequestBase requestBase = null;
        try {
            url_first = firstRequest.loadUrl().getValue();
            LogUtil.LogMe("the url in first request is:" + url_first);
            headers = new HashMap<String, String>();
            Log.d(Class.class.getSimpleName(), "log tag 1");
            firstRequest.applyHeader(headers);
            Log.d(Class.class.getSimpleName(), "log tag 2");
            requestBase = buildRequest(url_first, headers);
            Log.d(Class.class.getSimpleName(), "log tag 3");

            Log.d(Class.class.getSimpleName(), "log tag 4");
            // The first body is built with a null argument. The cast holds because buildRequest
            // always returns an HttpPost.
            gzipWriter.writeByGzipFormat(null, firstRequest.buildRequestData(null), firstResponse, (HttpPost) requestBase);
            Log.d(Class.class.getSimpleName(), "log tag 5");
        } catch (Exception e) {
            // Any failure while reading the URL, collecting headers or writing the body lands
            // here. The client is shut down before any network call is made.
            Log.e(Class.class.getSimpleName(), "the exceptions on debug:" + e.getMessage());
            firstResponse.onResponse("aka_error_start:" + e.getMessage(), null);
            client.getConnectionManager().shutdown();
            return;
        }
        try {
            LogUtil.LogMe("before request!");
            //get the response
            HttpResponse httpResponse = client.execute(requestBase);
            LogUtil.LogMe("after request!");
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            LogUtil.LogMe("http response status code for first call:" + responseCode);
            // Only 200 is accepted, so a 204 or a 302 ends the exchange with an error report.
            if (responseCode != HttpStatus.SC_OK) {
                firstResponse.onResponse("aka_error_start:Invalid responseCode in firstRequest,responseCode is:" + responseCode, null);
                client.getConnectionManager().shutdown();
                return;
            }
            // The body is always treated as gzip, whatever its Content-Encoding. A plain body
            // makes this constructor throw IOException, which the catch below reports.
            GZIPInputStream gzipin = new GZIPInputStream(httpResponse.getEntity().getContent());
            String firstResponseTxt = EakAkaUtil.streamReader(gzipin, firstResponse);
            if (ItoolUtils.isEmpty(firstResponseTxt)) {
                LogUtil.LogMe("firstResponseTxt is null ,give up!");
                firstResponse.onResponse("aka_error_start:" + "firstResponseTxt is null ,give up!", null);
                client.getConnectionManager().shutdown();
                return;
            }
            LogUtil.LogMe("firstResponseTxt is :" + firstResponseTxt);
            // On this path the client is not shut down here; it is released only in the task's
            // finally, which runs once onResult is called.
            firstResponse.onResponse(firstResponseTxt, new ResponseHandlerListener() {
                @Override
				public void onResult(final String result) {
                    TaskUtils.execute(new Task() {
                        @Override
						public void onTask() {
                            try {
                                // An empty result still passes through the finally, so the client
                                // is shut down.
                                if (ItoolUtils.isEmpty(result)) {
                                    LogUtil.LogMe("response_authentication is null ,give up!");
                                    firstResponse.onResponse("aka_error_start:" + "response_authentication is null ,give up!", null);
                                    return;
                                }
                                LogUtil.LogMe("build the second call...");
                                // The second request reuses url_first and the stored first-request
                                // headers; secondRequest supplies only the body, built from
                                // result.
                                HttpRequestBase request = buildRequest(url_first, headers);
                                gzipWriter.writeByGzipFormat(null, secondRequest.buildRequestData(result), secondResponse, (HttpPost) request);

                                HttpResponse httpResponse = client.execute(request);
                                int responseCode = httpResponse.getStatusLine().getStatusCode();
                                LogUtil.LogMe("http response status code for second call:" + responseCode);
                                if (responseCode != HttpStatus.SC_OK) {
                                    // Errors in the second call are reported through
                                    // firstResponse, not secondResponse.
                                    firstResponse.onResponse("aka_error_start:Invalid responseCode in secondRequest,responseCode is:" + responseCode, null);
                                    return;
                                }
                                GZIPInputStream gzipin = new GZIPInputStream(httpResponse.getEntity().getContent());
                                String secondResponseTxt = EakAkaUtil.streamReader(gzipin, secondResponse);
                                if (ItoolUtils.isEmpty(secondResponseTxt)) {
                                    LogUtil.LogMe("secondResponseTxt is null ,give up!");
                                    firstResponse.onResponse("aka_error_start:" + "secondResponseTxt is null ,give up!", null);
                                    return;
                                }
                                LogUtil.LogMe("secondResponseTxt is :" + secondResponseTxt);
                                secondResponse.onResponse(secondResponseTxt, null);
                            } catch (IOException e) {
                                Log.e(getClass().getSimpleName(), "IOException ..>>>> is :" + e.getMessage());
                                LogUtil.LogMe("IOException ..>>>> is :" + e.getMessage());
                                firstResponse.onResponse("aka_error_start:" + e.getMessage(), null);
                            } finally {
                                if (client != null) {
                                    client.getConnectionManager().shutdown();
                                }
                            }
                        }
                    });
                }
            });

        } catch (MalformedURLException e) {
            // Listed before IOException because MalformedURLException is a subclass of it.
            LogUtil.e(MyHttpClientEngine.class.getSimpleName(), "the MalformedURLException in the request:" + e.getMessage());
            firstResponse.onResponse("aka_error_start:" + e.getMessage(), null);
            client.getConnectionManager().shutdown();
        } catch (IOException e) {
            LogUtil.e(MyHttpClientEngine.class.getSimpleName(), "the IOException in the request:" + e.getMessage());
            firstResponse.onResponse("aka_error_start:" + e.getMessage(), null);
            client.getConnectionManager().shutdown();
        }
    }
}
