/*
 * Hook given a URL connection and status code; base requests supply none.
 */
package com.dalvarel.YesHttp.core;

import java.net.URLConnection;

public interface ConnectionInitializer {
	void initialize(URLConnection connection, int statusCode);
}
