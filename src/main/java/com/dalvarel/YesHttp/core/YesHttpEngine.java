package com.dalvarel.YesHttp.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a request on the calling thread (callers run it from conveyor tasks) with HttpURLConnection:
 * the request's method, timeouts, headers and body (params in the query for GET and DELETE); redirects are not followed, so initializers see
 * 301/302 and their Location. A 200 body goes to the response listener, a status of 400 or more or
 * an IO failure to the error listener, as a RequestException whose message is the error body; any
 * other status is the request's initializer's alone (the initializers take 201 as success).
 */
public class YesHttpEngine {
    private static final YesHttpEngine INSTANCE = new YesHttpEngine();

    public static YesHttpEngine getInstance() {
        return INSTANCE;
    }

    public void send(HttpRequest request) {
        int attempts = Math.max(0, request.getMaxRetries()) + 1;
        for (int attempt = 1; ; attempt++) {
            try {
                execute(request);
                break;
            } catch (IOException e) {
                log(request, "request to " + request.getUrl() + " failed: " + e);
                if (attempt >= attempts) {
                    if (request.getErrorListener() != null) {
                        request.getErrorListener().onErrorResponse(new RequestException(String.valueOf(e.getMessage())));
                    }
                    break;
                }
            }
        }
        if (request.getCallback() != null) {
            request.getCallback().onComplete();
        }
    }

    private void execute(HttpRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlWithQuery(request)).openConnection();
        try {
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod(request.getMethod().name());
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            if (request.getHeaderConfigurer() != null) {
                request.getHeaderConfigurer().configure(conn);
            }
            Map<String, String> headers = new HashMap<String, String>();
            request.applyHeaders(headers);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if ((request.getMethod() == HttpMethod.POST || request.getMethod() == HttpMethod.PUT) && request instanceof HttpRequestOptions) {
                conn.setDoOutput(true);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                ((HttpRequestOptions) request).writeBody(body);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toByteArray());
                }
            }
            log(request, request.getMethod() + " " + request.getUrl());
            int status = conn.getResponseCode();
            log(request, "status " + status + " from " + request.getUrl());
            if (request.getInitializer() != null) {
                request.getInitializer().initialize(conn, status);
            }
            // Header names match without regard to case, as in Android's HttpURLConnection
            Map<String, List<String>> responseHeaders = new TreeMap<String, List<String>>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
            responseHeaders.putAll(conn.getHeaderFields());
            request.applyResponseHeaders(responseHeaders);
            if (status >= 400) {
                InputStream err = conn.getErrorStream();
                String message = err == null ? conn.getResponseMessage() : new String(readAll(err), StandardCharsets.UTF_8);
                if (request.getErrorListener() != null) {
                    request.getErrorListener().onErrorResponse(new RequestException(message));
                }
                return;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                return; // another success (201) or a redirect is the initializer's to read
            }
            byte[] data;
            try (InputStream in = conn.getInputStream()) {
                data = readAll(in);
            }
            if (request.getListener() != null) {
                request.getListener().onResponse(new ByteArrayInputStream(data), data.length, request);
            }
        } finally {
            conn.disconnect();
        }
    }

    /** GET and DELETE carry the request's params in the query string. */
    private static String urlWithQuery(HttpRequest request) throws IOException {
        if (request.getMethod() != HttpMethod.GET && request.getMethod() != HttpMethod.DELETE) return request.getUrl();
        Map<String, String> params = new LinkedHashMap<String, String>();
        request.applyParams(params);
        StringBuilder url = new StringBuilder(request.getUrl());
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() == null) continue;
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return url.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void log(HttpRequest request, String message) {
        if (request.getLogger() != null) {
            request.getLogger().d(message);
        }
    }
}
