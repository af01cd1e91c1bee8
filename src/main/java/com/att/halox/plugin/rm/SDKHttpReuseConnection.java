/*
 * Sends network requests as HTTP POSTs on a background task conveyor and passes each outcome to
 * the request's response callback as a JSON value. addRequest wraps a request in a task whose
 * runner builds the body, sets timeouts and buffer size, picks an HttpClient and executes the
 * post. A 200 reply goes through processHTTP200 and deserialize; other statuses and exceptions
 * become small error objects. Over https, a static client made by an AKA first call is kept open
 * for the AKA second call, which uses it and then shuts it down. The provider is a lazily created
 * singleton that exitme clears.
 */
package com.att.halox.plugin.rm;

import com.att.halox.plugin.rm.json.JsonObject;
import com.att.halox.plugin.rm.json.JsonParser;
import com.att.halox.plugin.rm.json.JsonUtil;
import com.att.halox.plugin.rm.json.JsonValue;
import com.att.halox.plugin.utils.LogUtil;
import com.dalvarel.MyConveyor.core.AbstractTaskItem;
import com.dalvarel.MyConveyor.core.TaskConveyor;
import com.dalvarel.MyConveyor.core.Task;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;

@Deprecated
public class SDKHttpReuseConnection extends BaseHttpProcessor {
	/**
	 * Holds one request and performs it synchronously in run; addRequest makes a new runner for
	 * each submitted task.
	 */
	static class MyTaskRunner{
		INetRequest currentRequest=null;
		public MyTaskRunner(INetRequest request) {
			currentRequest=request;
		}
	
		/**
		 * Reads to end of stream in 4096-byte chunks, decoding each chunk on its own with the
		 * platform default charset.
		 */
		private String inputStream2String(InputStream in) throws IOException{
			StringBuffer out = new StringBuffer();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				out.append(new String(b, 0, n));
			}
			return out.toString();
		}
		/**
		 * Unzips the body when the request asked for gzip, then gives the callback one of three
		 * shapes: raw text under HttpRawBodyName, image bytes under img for types 1 and 3, or
		 * parsed JSON. A null parse result is replaced by an error_code 400 object.
		 */
		private void processHTTP200(INetRequest request,INetResponse respone,HttpResponse resp) throws IOException {
			InputStream in;

			in=resp.getEntity().getContent();
			
			if(request.useGzip()){
				in=new GZIPInputStream(in);
			}
			
			byte[] data=JsonUtil.toByteArray(in);
		
			JsonValue jv = null;

			// Raw mode returns early, so neither the image branch nor JSON parsing runs.
			if (request.isHttpRawDataNeed()) {
				String http_result = new String(data);
				JsonObject jsonObj = new JsonObject();
				jsonObj.put("HttpRawBodyName", http_result);
				jv = jsonObj;

				if (respone != null) {
					respone.response(request, jv);
				}

				return;
			} 

			if (1 == request.getType() || 3 == request.getType()) {
				jv = new JsonObject();
				((JsonObject) jv).put("img", data);
			} else
				jv = SDKHttpReuseConnection.deserialize(data, request);

			
			if (jv == null) {
				JsonObject jsonObj = new JsonObject();
				jsonObj.put("error_code", "400");
				jsonObj.put("error_msg_name", "server response error,unknown response !");
				LogUtil.LogMe("server response error,not a correct data format:" + new String(data, "UTF-8"));
				jv = jsonObj;
			}

			if (respone != null) {
					respone.response(request, jv);
			}
		}
		
		/**
		 * Accept is added first, so the request's own header handler works on a post that already
		 * carries it.
		 */
		private void processHeader(INetRequest request,HttpRequestBase requestBase){
			if(requestBase!=null){
				requestBase.addHeader("Accept", "*/*");
				if(request.getMyHeader()!=null){
					request.getMyHeader().processHeader(requestBase);
				}
			}
		}
		
		public void run(){
			if(currentRequest==null){
				LogUtil.LogMe("the currentRequest is null...");
				return;
			}
			
			INetResponse respone = currentRequest.getResponse();
			HttpPost httpPost = null;
			String url = currentRequest.getUrl();
			HttpClient httpClient=null;
			
			// Type 111 sends the request serialized as UTF-8 JSON. If gzip compression throws,
			// entity stays null and setEntity receives null.
			if (111 == currentRequest.getType()) {
				httpPost= new HttpPost(url);
				processHeader(currentRequest,httpPost);
				byte[] data=currentRequest.serializeByJson("UTF-8");
				if (data != null) {
					ByteArrayEntity entity=null;
					if(currentRequest.useGzip()){
						LogUtil.LogMe("ok,let`s use gzip...");
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						try {
							GZIPOutputStream gzos = new GZIPOutputStream(baos);
							gzos.write(data);
							gzos.close();
							entity= new ByteArrayEntity(baos.toByteArray());
						} catch (IOException e) {
							LogUtil.LogMe(e.getMessage());
						}
					}else
						entity = new ByteArrayEntity(data);
					httpPost.setEntity(entity);
				}

			}else{
				httpPost= new HttpPost(url);
				httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				byte[] data=currentRequest.serialize();
				if (data != null) {
					ByteArrayEntity entity = new ByteArrayEntity(data);
					httpPost.setEntity(entity);
				}
			}
			// Socket buffer is 32*256 = 8192 bytes with 45 second connect and read timeouts; type
			// 2 gets 128*256 = 32768 bytes and 90 seconds.
			BasicHttpParams basicParams =  new BasicHttpParams();
			int buffer=32 * 256;
			if(2==currentRequest.getType()){
				buffer=128 * 256;
				basicParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,90 * 1000);
				basicParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,90 * 1000);
				
			}else{
				buffer=32 * 256;
				basicParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,45 * 1000);
				basicParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,45 * 1000);
			}
			basicParams.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,buffer);
			

			if(currentRequest.getUrl().startsWith("https")){
				// the first AKA call creates a client that the second AKA call reuses
				if(currentRequest.IsAkaFirstCall()){
					// A client kept from an earlier first call is shut down before being replaced,
					// so its connections are released.
					if(SDKHttpReuseConnection.myHttpClient!=null)
						SDKHttpReuseConnection.myHttpClient.getConnectionManager().shutdown();
					httpClient= new DefaultHttpClient(basicParams);
					SDKHttpReuseConnection.myHttpClient=httpClient;
				}else if(currentRequest.IsAkaSecondCall())
					httpClient= SDKHttpReuseConnection.myHttpClient;
				else 
					httpClient= new DefaultHttpClient(basicParams);
				
				LogUtil.LogMe("https connect to : "+currentRequest.getUrl());
			}else{
				httpClient = new DefaultHttpClient(basicParams);
				
				LogUtil.LogMe("http connect to : "+currentRequest.getUrl());
			}

			// An AKA second call that arrives with no kept client leaves httpClient null, so this
			// request only logs and never reaches the callback.
			if(httpClient!=null){

				{HttpHost proxy=HttpProxy.getProxyHttpHost(currentRequest.getContext());if(proxy!=null)httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);};
				httpPost.removeHeaders("Expect");
				
				String errorCode="";
				try {
					
					HttpResponse resp = httpClient.execute(httpPost);
					int http_status_code = resp.getStatusLine().getStatusCode();
					LogUtil.LogMe("http response status code:" + http_status_code);
					// Only status 200 reaches the parsing path. Any other status logs the body as
					// text and sends the callback http_statuscode and msg.
					if (http_status_code == 200) {
						processHTTP200(currentRequest,respone,resp);
					} else {
						InputStream in = resp.getEntity().getContent();
						currentRequest.useGzip();
						String resp_content = inputStream2String(in);
						LogUtil.LogMe("the http response status code is "+ http_status_code + ",and the response content is:"+ resp_content);
						in.close();
						
						if(respone!=null){
							JsonObject jv = new JsonObject();
							jv.put("http_statuscode",http_status_code);
							jv.put("msg","got the unnormal http response status code from server.");
							respone.response(currentRequest, jv);
						}
					}

				} catch (IOException e) {
					errorCode=e.getMessage();
					LogUtil.LogMe(errorCode);
				} catch (Exception e) {
					errorCode=e.getMessage();
					LogUtil.LogMe(errorCode);
				}finally{
					// The second AKA call ends the shared client's life and clears the field, so a
					// later second call without a new first call finds null.
					if(currentRequest.IsAkaSecondCall() && SDKHttpReuseConnection.myHttpClient!=null){
						SDKHttpReuseConnection.myHttpClient.getConnectionManager().shutdown();
						SDKHttpReuseConnection.myHttpClient=null;
					}
					// The first-call client is left open here because the second call reuses it.
					if(!currentRequest.IsAkaFirstCall() && httpClient!=null){
						httpClient.getConnectionManager().shutdown();
					}
					// errorCode holds the exception message. If processHTTP200 throws after the
					// callback already ran, the callback is invoked a second time with errorcode.
					if(!"".equals(errorCode) && respone!=null){
						JsonObject jv = new JsonObject();
						jv.put("errorcode",errorCode);
						respone.response(currentRequest, jv);
					}
				}
			}else{
				LogUtil.LogMe("httpClient is null ,stop the request!");
			}
		}
	};
	/**
	 * Client passed from an AKA first call to the second; every runner reads and writes it without
	 * locking.
	 */
	private static HttpClient myHttpClient = null;
	private SDKHttpReuseConnection() {

	}

	/**
	 * Removes the two-character text backslash-r, not carriage returns, then trims real whitespace
	 * before parsing. Example: bytes for ` {"a":1}\r ` (with a literal backslash and r) become
	 * `{"a":1}`. Returns null for null data or an encoding failure.
	 */
	public static JsonValue deserialize(byte[] data, INetRequest request) {
		if (data == null) return null;
		try {
			String responseBody = new String(data, "UTF-8").replace("\\r", "");
			if(responseBody!=null) responseBody=responseBody.trim();
			LogUtil.LogMe("server response come back ---->" + responseBody);
			JsonValue jval = null;
			if (responseBody != null) {

				int type = request.getType();
				jval = JsonParser.parse(responseBody);
			}
			return jval;
		} catch (UnsupportedEncodingException e) {
			LogUtil.LogMe(e.getMessage());
		}

		return null;
	}

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed provider
	 * to other threads.
	 */
	private static volatile INetProvider provider=null;
	public static INetProvider getInstance() {
		if(provider==null){
			synchronized (SDKHttpReuseConnection.class) {
				if(provider==null){
					provider=  new SDKHttpReuseConnection();
				}
			}
		}
		
		return provider;

	}

	/**
	 * Returns at once; the request runs later on the conveyor's thread, and results arrive only
	 * through the request's response callback.
	 */
	@Override
	public void addRequest(final INetRequest req) {
		TaskConveyor.getInstance().submit(new AbstractTaskItem() {
			@Override
			public Task getTask() {
				return new Task() {
					@Override
					public void onTask() {
						MyTaskRunner runner=new MyTaskRunner(req);
						runner.run();
					}
				};
			}
		});
	}
	
	@Override
	public void exitme(){
		// Clears only the singleton reference, so the next getInstance builds a new provider; the
		// static shared client is left as it is.
		provider=null;
	}
}
