package com.dalvarel.YesHttp.core;

/**
 * The supported methods we you request  eg:GET,POST ...
 */
public enum HttpMethod {
	/**
	 * The request classes send a body only for POST and PUT.
	 */
	GET,POST,PUT,DELETE;
	
	HttpMethod(){
		
	}
	
}
