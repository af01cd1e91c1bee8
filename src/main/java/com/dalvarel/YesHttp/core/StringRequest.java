/*
 * Sends params as a form-style body of key=value pairs joined by &, for POST and PUT only; other
 * methods write nothing. Its header configurer turns on output for POST and PUT connections. Keys
 * and values are URL-encoded only when isUrlEncoded is true, and the body may be gzip-compressed.
 */
package com.dalvarel.YesHttp.core;

import com.dalvarel.YesHttp.core.HttpListeners.ErrorListener;
import com.dalvarel.YesHttp.core.HttpListeners.ResponseListener2;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

/**
 * APP are most used class, use for text-based instructions
 */
public class StringRequest extends BaseHttpRequest {

	private GZIPOutputStream gos;
	private final HeaderConfigurer doOutputConfigurer=new HeaderConfigurer(){

		@Override
		public void configure(URLConnection conn) {
			if(null==conn){
				return;
			}
			if (HttpMethod.POST.equals(getMethod())
					|| HttpMethod.PUT.equals(getMethod())) {
				conn.setDoOutput(true);
			}
		
			
		}
		
	};
	public StringRequest(HttpMethod method, String url,
			ResponseListener2 listener, ErrorListener errorListener,
			HttpLogger logger, short priority) {
		super(method, url, listener, errorListener, logger, priority);
	}

	@Override
	public void writeBody(OutputStream os) {
		try {
			if (!HttpMethod.POST.equals(getMethod()) && !HttpMethod.PUT.equals(getMethod())) {
				// no post go into the return
				if(null!=this.getLogger()){
					this.getLogger().d("no post,no put in StringRequest,xx give up ...");
				}
				
				return;
			}
			//do post
			this.applyParams(this.params);
			// An empty map writes no body and, unlike the JSON request, does not call the error
			// listener.
			if(null==this.params||this.params.isEmpty()){
				if(null!=this.getLogger()){
					this.getLogger().d("Params are null in Method.POST about StringRequest,post body output give up ...");
				}
				
				return;
			}
			StringBuilder data = new StringBuilder();
			for (String s : this.params.keySet()) {
				if (isUrlEncoded()) {
					if (null==this.params.get(s)) {
						continue;
					}
					data.append(URLEncoder.encode(s, "UTF-8"))
							.append("=")
							.append(URLEncoder.encode(this.params.get(s),
									"UTF-8"));
				} else {
					if (null==this.params.get(s)) {
						continue;
					} 
					// Without encoding, keys and values go out raw, so a value holding & or =
					// changes how the body splits.
					data.append(s).append("=").append(this.params.get(s));
				}
				data.append("&");
			}
			// Removes the trailing &: {a=1, b=x y} with encoding on gives a=1&b=x+y, in HashMap
			// order.
			data.deleteCharAt(data.length()-1);
			if(null!=this.getLogger()){
				this.getLogger().d("the post data in  StringRequest is:"+data.toString());
			}
			if (isGzip()) {
				gos = new GZIPOutputStream(os);
				gos.write(data.toString().getBytes("UTF-8"));
				gos.flush();
				gos.close();

			} else {
				os.write(data.toString().getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// IO errors are only logged; the error listener is not told.
			if(this.getLogger()!=null){
				this.getLogger().e("Exception in StringRequest write:"+e.getMessage());
			}
		}
	}

	/**
	 * Overrides the superclass configurer, which this constructor leaves null.
	 */
	@Override
	public HeaderConfigurer getHeaderConfigurer() {
		return doOutputConfigurer;
	}

}
