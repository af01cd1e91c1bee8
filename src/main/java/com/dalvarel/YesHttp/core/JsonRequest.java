/*
 * Sends a JSON body for POST and PUT requests. writeBody first asks the subclass for a complete
 * body through getBody and sends it when it is non-empty. Otherwise it builds a flat object from
 * the params map, with every value written as a JSON string. The output is UTF-8 and may be
 * gzip-compressed. The request's own header configurer sets the JSON content type for POST and
 * PUT.
 */
package com.dalvarel.YesHttp.core;

import com.dalvarel.YesHttp.core.HttpListeners.ErrorListener;
import com.dalvarel.YesHttp.core.HttpListeners.ResponseListener2;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;
import org.json.JSONObject;

/**
 * Json Request
 */
public abstract class JsonRequest extends BaseHttpRequest{
	
	private GZIPOutputStream gos;
	private final HeaderConfigurer jsonContentTypeConfigurer=new HeaderConfigurer(){

		@Override
		public void configure(URLConnection conn) {
			if (HttpMethod.POST.equals(getMethod())
					|| HttpMethod.PUT.equals(getMethod())) {
				if (null == conn) {
					return;
				}
				conn.setRequestProperty("Content-Type", "application/json");

			} else {
				if(null!=JsonRequest.this.getLogger()){
					JsonRequest.this.getLogger().d("not post data not put in JsonRequest =====");
				}
			}
		
			
		}
		
	};

	/**
	 * when implementing PUT
	 */
	public JsonRequest(String url,
			ResponseListener2 listener, ErrorListener errorListener,
			HttpLogger logger) {
		// This constructor always uses PUT with priority 1; the other always uses POST with the
		// caller's priority.
		super(HttpMethod.PUT, url, listener, errorListener, logger, (short) 1);
	}

	/**
	 * when implementing POST
	 */
	public JsonRequest(String url, ResponseListener2 listener,
			ErrorListener errorListener, HttpLogger logger, short priority) {
		super(HttpMethod.POST, url, listener, errorListener, logger,
				priority);
	}

	@Override
	public void writeBody(OutputStream os) {
		try {
			//do post
			if (!HttpMethod.POST.equals(getMethod()) && !HttpMethod.PUT.equals(getMethod())) {
				// Not reached for objects built by this class's constructors, which fix the method
				// to PUT or POST.
				if(null!=this.getLogger()){
					this.getLogger().d("not post data not put in JsonRequest =====xx");
				}
				return;
			}
			String post = getBody();
			// A non-empty getBody result wins, and the params map is never read; a null or empty
			// result falls through to the params path.
			if(null!=post&&post.length()>0){
				if (isUrlEncoded()) {
					// Encodes the whole JSON text, so {"a":1} is sent as %7B%22a%22%3A1%7D.
					post = URLEncoder.encode(post, "UTF-8");
				}
				if(null!=this.getLogger()){
					this.getLogger().d("the post data in  JsonRequest is:"+post);
				}
				if (isGzip()) {
					// Closing the gzip stream finishes the compressed data and also closes the
					// caller's stream.
					gos = new GZIPOutputStream(os);
					gos.write(post.getBytes("UTF-8"));
					gos.flush();
					gos.close();

				} else {
					os.write(post.getBytes("UTF-8"));
				}
				return;
			}
			applyParams(params);
			if(null==params||params.isEmpty()){
				if(null!=this.getLogger()){
					this.getLogger().d("Params are null in Method.POST about JsonRequest,post body output give up ...");
				}
				// An empty map is reported as an error, unlike the string request, which silently
				// writes nothing.
				this.getErrorListener().onErrorResponse(new RequestException("JsonBodyBuilder() is returnning null value or getParams()returning the null parameters!"));
				
				return;
			}
			StringBuilder data = new StringBuilder();
			data.append("{");
			// Field order follows HashMap iteration and is not fixed; entries with null values are
			// skipped.
			for (String s : params.keySet()) {
				if (isUrlEncoded()) {
					if (null==params.get(s)) {
						continue;
					}
					data.append("\"");
					data.append(URLEncoder.encode(s, "UTF-8"));
					data.append("\"").append(":").append("\"").append(URLEncoder.encode(params.get(s), "UTF-8")).append("\"");
				} else {
					if (null==params.get(s)) {
						continue;
					} 
					data.append("\"").append(escapeJson(s)).append("\"").append(":").append("\"").append(escapeJson(params.get(s))) .append("\"");
				}
				data.append(",");
			}
			// Drops the comma after the last field: params {name=Al, age=3} give
			// {"name":"Al","age":"3"} in some order.
			data.deleteCharAt(data.length()-1);
			data.append("}");
			post=data.toString();
			if(null!=this.getLogger()){
				this.getLogger().d("the post data in  JsonRequestA is:"+post);
			}
			if (isGzip()) {
				gos = new GZIPOutputStream(os);
				gos.write(post.getBytes("UTF-8"));
				gos.flush();
				gos.close();

			} else {
				os.write(post.getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// IO errors are logged and passed to the error listener.
			if(this.getLogger()!=null){
				this.getLogger().e("Exception in StringRequest write:"+e.getMessage());
			}
			this.getErrorListener().onErrorResponse(new RequestException("Exception in JsonRequest write:"+e.getMessage()));
			
		}
	}
	/***
	 * 
	 * @return the json body(String)
	 */
	public abstract String getBody();

	/**
	 * JSONObject.quote wraps the text in quotes and escapes special characters; stripping the
	 * outer quotes turns a"b into a\"b. Null stays null.
	 */
	private static String escapeJson(String s) {
		if (s == null) {
			return null;
		}
		String quoted = JSONObject.quote(s);
		return quoted.substring(1, quoted.length() - 1);
	}
	
	/**
	 * Replaces the configurer given to the superclass, which these constructors leave null, so
	 * callers always get the JSON content-type configurer.
	 */
	@Override
	public HeaderConfigurer getHeaderConfigurer() {
		return jsonContentTypeConfigurer;
	}
	
}
