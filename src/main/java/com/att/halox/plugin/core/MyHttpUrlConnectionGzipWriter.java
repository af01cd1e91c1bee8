/*
 * Compresses the whole request string as UTF-8 gzip into memory, then copies the finished bytes to
 * the given stream and flushes it; the HttpPost argument is ignored. IOExceptions are only logged,
 * so callers learn of a failed write only through a later error.
 */
package com.att.halox.plugin.core;

import com.att.halox.plugin.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.methods.HttpPost;

public class MyHttpUrlConnectionGzipWriter implements HttpGzipWriter {
    @Override
    public void writeByGzipFormat(OutputStream outputStream, String request, NetWorkResponse netWorkResponse, HttpPost request_http) {

        ByteArrayOutputStream buffer = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            buffer = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(buffer);

            gzipOutputStream.write(request.getBytes("UTF-8"));
            // finish writes the gzip trailer, so the copied bytes form a complete gzip stream.
            gzipOutputStream.finish();

            // outputStream must be non-null. It is flushed but not closed, leaving the connection
            // usable for reading the response.
            buffer.writeTo(outputStream);
            outputStream.flush();
        } catch (IOException e) {
            LogUtil.e(MyHttpUrlConnectionGzipWriter.class.getSimpleName(), "the IOException in gzipWriter A :" + e.getMessage());
        } finally {
            try {
                gzipOutputStream.close();
                buffer.close();
            } catch (IOException e) {
                LogUtil.e(MyHttpUrlConnectionGzipWriter.class.getSimpleName(), "the IOException in gzipWriter B:" + e.getMessage());
            }
        }
    }
}
