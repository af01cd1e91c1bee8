/*
 * Base for request configurers: it keeps the request and its logger once attach runs, and writes
 * debug messages through that logger.
 */
package com.dalvarel.YesHttp.core;

import com.dalvarel.YesHttp.core.HttpRequest.HttpLogger;

public abstract class HttpHandlerBase implements RequestConfigurer {
	protected HttpLogger logger;
	protected HttpRequest request;
	protected void attach(HttpRequest request) {
		//很明显，如果在request构造后没有该方法attach，logger与request都可能为空
		this.logger = request.getLogger();
		this.request = request;
	}
	protected void log(String msg) {
		if (this.logger == null) {
			return;
		}
		this.logger.d(msg);
	}
}
