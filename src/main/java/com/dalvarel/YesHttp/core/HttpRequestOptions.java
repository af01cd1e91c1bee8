package com.dalvarel.YesHttp.core;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * REQUEST INTERFACE:: If the configuration is not what you want, you should
 * inherit <b>HttpRequest</b>
 */
public interface HttpRequestOptions {
	// Initializer of the connection, null in the basic request
	ConnectionInitializer getInitializer();

	// If the request parameters <POST> category, will call this interface prior
	// to any writeBody
	void applyParams(Map<String, String> params);

	// Before the request into action, will call this interface
	void applyHeaders(Map<String, String> headers);

	// If you need a special data analysis request-like, you can override this
	// method on the StringRequest (which may also require responselistener
	// interface to override onResponse to handle data), if not, do nothing
	// in this method
	void applyResponseHeaders(Map<String, List<String>> headers);

	// Whether the posted body is gzip compressed, the default is not
	boolean isGzip();

	// Each connection overtime, the local let you fill
	int getConnectTimeout();

	// Whether your posting information uses url_encode
	boolean isUrlEncoded();

	// Read each of the timeout, the local let you fill
	int getReadTimeout();

	// The count of reconnections when a connection does not succeed
	int getMaxRetries();

	// The optional callback of the request
	CompletionCallback getCallback();

	// Writes the request body to the given stream
	void writeBody(OutputStream os);
}
