/*
 * Checked exception carrying only a message, passed to request error listeners.
 */
package com.dalvarel.YesHttp.core;

/***
 * Http request exception
 * 
 */
public class RequestException extends Exception {

	public RequestException(String msg) {
		super(msg);
	}
}
