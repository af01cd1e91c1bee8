/*
 * Captures a few HTTP response headers as strings. fromHeaders reads the Set-Cookie, date and
 * location entries of a header map, turns each value list into a single string and passes them to
 * a private builder whose fields default to "", so an absent header yields an empty string rather
 * than null. Only location can be read back here; the other fields are written through setters.
 */
package com.att.fn.halosdk.sdk.model.fn;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * It provides the response headers
 */
public class ResponseHeaders {
    private String location;
    private String cookie;
    private String cacheControl;
    private String etag;
    private String date;
    private String contentType;
    private String sessionKey;

    /**
     * Parameter order puts date before etag, unlike the field order, and build() must pass values
     * in exactly this order since every argument is a String.
     */
    private ResponseHeaders(String sessionKey, String location, String cookie, String cacheControl,
                            String date, String etag, String contentType) {
        setSessionKey(sessionKey);
        setLocation(location);
        setCookie(cookie);
        setCacheControl(cacheControl);
        setDate(date);
        setEtag(etag);
        setContentType(contentType);
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @return the ResponseHeadersBuilder
     */
    public static ResponseHeadersBuilder newBuilder() {
        return new ResponseHeadersBuilder();
    }

    /**
     * @param headers
     * @return the parsed response headers, or null when headers is null
     */
    public static ResponseHeaders fromHeaders(Map<String, List<String>> headers) {
        ResponseHeaders responseHeaders = null;
        // Keys are looked up with the exact spellings below, so whether a differently cased header
        // such as "Date" matches depends on the map passed in.
        if (headers != null) {
            ResponseHeadersBuilder responseHeadersBuilder = ResponseHeaders.newBuilder();

            List<String> cookieList = headers.get("Set-Cookie");
            if (cookieList != null) {
                // The list's toString() is stored, so for a standard List two cookies a=1 and b=2
                // become the single string "[a=1, b=2]", brackets included.
                responseHeadersBuilder.withCookie(Objects.requireNonNull(headers.get("Set-Cookie")).toString());
            }

            List<String> dateList = headers.get("date");
            if (dateList != null) {
                responseHeadersBuilder.withDate(Objects.requireNonNull(headers.get("date")).toString());
            }

            List<String> locationList = headers.get("location");
            if (locationList != null) {
                responseHeadersBuilder.withLocation(Objects.requireNonNull(headers.get("location")).toString());
            }

            responseHeaders = responseHeadersBuilder.build();
        }
        return responseHeaders;
    }

    private static class ResponseHeadersBuilder {
        /**
         * fromHeaders never sets cacheControl, etag, contentType or sessionKey, so objects it
         * builds keep "" in those fields.
         */
        private String location = "";
        private String cookie = "";
        private String cacheControl = "";
        private String etag = "";
        private String date = "";
        private String contentType = "";
        private String sessionKey = "";

        public ResponseHeadersBuilder withLocation(String location) {
            this.location = location;
            return this;
        }

        public ResponseHeaders build() {
            return new ResponseHeaders(sessionKey, location, cookie, cacheControl, date, etag, contentType);
        }

        public ResponseHeadersBuilder withCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public ResponseHeadersBuilder withDate(String date) {
            this.date = date;
            return this;
        }
    }
}
