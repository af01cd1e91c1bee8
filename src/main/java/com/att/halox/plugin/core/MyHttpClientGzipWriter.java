/*
 * Compresses a request string to gzip bytes in memory and sets them as the HttpPost entity.
 */
package com.att.halox.plugin.core;

import com.att.halox.plugin.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Gzips the request (UTF-8) and sets it as the HttpPost's body; outputStream is not used.
 */
public class MyHttpClientGzipWriter implements HttpGzipWriter {
    @Override
    public void writeByGzipFormat(OutputStream outputStream, String request, NetWorkResponse netWorkResponse, HttpPost request_http) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(buffer)) {
            gzipOutputStream.write(request.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e(MyHttpClientGzipWriter.class.getSimpleName(), "the IOException in gzipWriter:" + e.getMessage());
            return;
        }
        // The entity is set only after the try has closed the gzip stream, which writes the
        // trailer; on an IOException, including an unsupported charset, the post is left as it
        // was.
        request_http.setEntity(new ByteArrayEntity(buffer.toByteArray()));
    }
}
