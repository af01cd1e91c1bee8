/*
 * No-argument callback a request may expose; the base request supplies none.
 */
package com.dalvarel.YesHttp.core;

public interface CompletionCallback {
	void onComplete();
}
