package com.dalvarel.YesHttp.core;

import com.dalvarel.YesHttp.core.HttpListeners.ErrorListener;
import com.dalvarel.YesHttp.core.HttpListeners.ResponseListener2;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Auxiliary network requests class (网络请求的辅助类)
 */
public abstract class HttpRequest {

	private final HttpMethod method;
	private final String url;
	private final ResponseListener2 listener;
	private final ErrorListener errorListener;
	private final HttpLogger logger;
	/**
	 * Each request starts with its own empty maps, which applyParams and applyHeaders fill.
	 */
	protected Map<String, String> params = new HashMap<String, String>();
	protected Map<String, String> headers = new HashMap<String, String>();
	/**
	 * Subclasses pass their priority argument here; the JsonRequest PUT constructor fixes it at 1.
	 */
	private final short priority;
	private final HeaderConfigurer headerConfigurer;

	/**
	 * 
	 * @param method
	 *            the methodType=POST GET PUT DELETE
	 * @param url
	 *            the url of the request
	 * @param headerConfigurer
	 *            the headerConfig for ::URLConnection.setRequestProperty
	 * @param listener
	 *            the response listener
	 * @param priority
	 *            the request at current mananger(for more useage)
	 * @param errorListener
	 *            the error viewStatus listener what you wan to hand
	 * @param logger
	 *            log for debug or others
	 */
	public HttpRequest(HttpMethod method, String url,
			ResponseListener2 listener, HeaderConfigurer headerConfigurer,
			ErrorListener errorListener, HttpLogger logger, short priority) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
		this.logger = logger;
		this.priority = priority;
		this.headerConfigurer = headerConfigurer;
	}

	/**
	 * Passes no header configurer, so getHeaderConfigurer returns null unless a subclass overrides
	 * it, as StringRequest and JsonRequest do.
	 */
	public HttpRequest(HttpMethod method, String url,
			ResponseListener2 listener, ErrorListener errorListener,
			HttpLogger logger, short priority) {
		this(method, url, listener, null, errorListener, logger, priority);
	}

	public abstract ConnectionInitializer getInitializer();

	public HeaderConfigurer getHeaderConfigurer() {
		return headerConfigurer;
	}

	public abstract void applyParams(Map<String, String> params);

	public abstract void applyHeaders(Map<String, String> headers);

	public abstract void applyResponseHeaders(Map<String, List<String>> headers);

	public abstract boolean isGzip();

	public abstract int getConnectTimeout();

	public abstract int getReadTimeout();

	public abstract int getMaxRetries();

	public abstract CompletionCallback getCallback();

	/**
	 * May be null; callers check before logging.
	 */
	public HttpLogger getLogger() {
		return logger;
	}

	public String getUrl() {
		return url;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public short getPriority() {
		return priority;
	}

	public ResponseListener2 getListener() {
		return listener;
	}

	public ErrorListener getErrorListener() {
		return errorListener;
	}

	public static interface HeaderConfigurer {
		void configure(URLConnection urlConnection);
	}

	public static interface HttpLogger {
		void v(String message);

		void d(String message);

		void i(String message);

		void w(String message);

		void e(String message);
	}

}
