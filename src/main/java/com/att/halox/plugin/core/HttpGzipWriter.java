package com.att.halox.plugin.core;

import java.io.OutputStream;

import org.apache.http.client.methods.HttpPost;

/**
 * Writes a request body gzipped, to the stream or into the HttpPost (each engine uses one).
 */
public interface HttpGzipWriter {
    void writeByGzipFormat(OutputStream outputStream, String request, NetWorkResponse netWorkResponse, HttpPost request_http);
}
