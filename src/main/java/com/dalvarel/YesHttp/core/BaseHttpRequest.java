/*
 * Gives the request options fixed defaults and leaves only the body writer to subclasses: no
 * connection initializer or completion callback, no gzip or URL encoding, 90000 for both timeouts,
 * and -1 retries.
 */
package com.dalvarel.YesHttp.core;

import com.dalvarel.YesHttp.core.HttpListeners.ErrorListener;
import com.dalvarel.YesHttp.core.HttpListeners.ResponseListener2;
import java.util.List;
import java.util.Map;

/**
 * The basic HttpRequest
 */
public abstract class BaseHttpRequest extends HttpRequest implements HttpRequestOptions {

	public BaseHttpRequest(HttpMethod method, String url,
			ResponseListener2 listener, ErrorListener errorListener,
			HttpLogger logger, short priority) {
		super(method, url, listener, errorListener, logger, priority);
		
	}

	public ConnectionInitializer getInitializer() {
		return null;
	}

	/**
	 * Because this does nothing, the params map stays empty, and the JSON and form body writers
	 * send no params unless a subclass overrides this or fills the map itself.
	 */
	public void applyParams(Map<String, String> params) {
		//basic request not use this parameter
	}

	public void applyHeaders(Map<String, String> headers) {
	}

	public void applyResponseHeaders(Map<String, List<String>> headers) {
	}

	public boolean isGzip() {
		return false;
	}

	public int getConnectTimeout() {
		return 90000;
	}

	public boolean isUrlEncoded() {
		return false;
	}

	public int getReadTimeout() {
		return 90000;
	}

	public int getMaxRetries() {
		return -1;
	}
	public CompletionCallback getCallback() {
		return null;
	}
}
