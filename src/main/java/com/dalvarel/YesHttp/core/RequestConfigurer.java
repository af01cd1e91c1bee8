/*
 * Applies some configuration to a given HTTP request object.
 */
package com.dalvarel.YesHttp.core;

public interface RequestConfigurer {
	void apply(HttpRequest request);
}
